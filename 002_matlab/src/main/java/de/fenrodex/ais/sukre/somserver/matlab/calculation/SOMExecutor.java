/*
 * Turns a SOMConfiguration into an ordered series of MATLAB command strings that load feature
 * vectors from a database, normalize them, train a SOM with som_make and export the result. The
 * constructor registers the executor and its listener with the SOMArtificialScheduler singleton,
 * so that must happen before execute queues anything through eval. Argument and the
 * getMatlabEvalString helpers build the quoted MATLAB call text. Configured values are validated
 * as numbers or doubled-quoted as literals before they are placed in commands.
 */
package de.fenrodex.ais.sukre.somserver.matlab.calculation;

import java.util.Vector;

public class SOMExecutor {
    /**
     * Constant true, so every queued command is also printed.
     */
    private static final boolean MATLAB_COMMAND_OUTPUT = true;
    /** The config. */
    private SOMConfiguration config;
    private IFinishedListener listener;
    /**
     * Volatile so that a thread polling isExecuting sees the write made at the end of execute.
     */
    private volatile boolean executing;

    private static class Argument {
        public String name;
        public boolean isMatlabVariable = false;

        /**
         * A literal is wrapped in single quotes with inner quotes doubled, so it's becomes
         * 'it''s'; a null name becomes 'null'. A variable is returned unquoted so MATLAB evaluates
         * it.
         */
        public String getMatlabString() {
            if (!isMatlabVariable)
                return '\'' + String.valueOf(name).replace("'", "''") + '\'';
            return name;
        }
    }

    public SOMExecutor(SOMConfiguration config, IFinishedListener obs) {
        this.config = config;
        executing = true;
        this.listener = obs;
        SOMArtificialScheduler.getInstance().createExecutorEnvironment(this);
        SOMArtificialScheduler.getInstance().addFinishedListener(listener,
                this);
    }

    /**
     * Commands are only queued here, in this order; executing turns false once the last one is
     * queued, not when MATLAB has run them.
     */
    public void execute() {
        System.out.println(" ~< Begin calculation >~ ");
        // Connect to database
        System.out.println("Connecting to database ... ");
        this.eval("db_var = "
                + getMatlabEvalString("database", getDatabaseParameters()));

        // Check for an existing database id
        String calculationID = config.getProperty("calc_id");
        if (calculationID == null) {
            System.out.println("No calculation ID provided ... generating");
            // The doubled quotes keep the SQL literal inside the MATLAB string; the next sequence
            // value becomes the new calculation id.
            this.eval("db_res = fetch(exec(db_var, 'select nextval(''calculation_id_seq'')'));");
            this.eval("calculation_id = db_res.Data{1}");
        } else {
            System.out.println("Setting calculation id to : "
                    + calculationID);
            // Parsing and reprinting the id rejects non-integer text with a NumberFormatException
            // before it reaches MATLAB.
            this.eval("calculation_id = "
                    + Integer.toString(Integer.parseInt(calculationID)));
        }
        this
                .eval("de.fenrodex.ais.sukre.somserver.matlab.MatlabResult.setCalculationId(int32(calculation_id))");

        String filteredData = config
                .getProperty("feature_vector_ids");
        if (filteredData == null) {
            this.eval("rawinput = fetch(exec(db_var,'select features from featurevectors'));");
            // The text 'null' marks that no filter was used; otherwise the next branch stores the
            // ARRAY expression.
            this.eval(" featurevectors = 'null'");
        } else {
            this
                    .eval("rawinput = fetch(exec(db_var,'select features from featurevectors where featurevector_id = any "
                            + getFeatureVectorIDsAsSQLString(config
                                    .getFeatureVectorIds()) + "'));");
            this.eval(" featurevectors = '"
                    + getFeatureVectorIDsAsSQLString(config
                            .getFeatureVectorIds()) + "';");
        }

        // Extract the data from the column
        this.eval("rawdata = rawinput.Data;");

        // create the featurevector
        this.eval("rawstring = char(rawdata{1,1});");
        // Turns the first row's brace text into a numeric row, only to learn the column count for
        // datamatrix.
        this.eval("row = eval(regexprep(regexprep(rawstring,'{','['),'}',']'))");
        this.eval("datamatrix = zeros(length(rawdata),length(row));");
        // The loop is wrapped in a MATLAB eval string, hence the doubled quotes; every stored row
        // must match the first row's length to fit datamatrix(i,:).
        this
                .eval("eval('for i=1:length(rawdata) rawstring = char(rawdata{i,1}); datamatrix(i,:) = eval(regexprep(regexprep(rawstring,''{'',''[''),''}'','']''));end')");

        this.eval("sd = datamatrix;");

        // Normalization
        String normMethod = config.getProperty("normalization");
        if (normMethod == null) {
            System.out.println("No normalization Method provided");
        } else {
            // Quotes in the method name are doubled so it stays one MATLAB literal.
            this
                    .eval("sd = som_normalize(sd,'"
                            + normMethod.replace("'", "''") + "');");
        }

        // Make SOM
        String command = "sm = som_make(sd";
        // No parentheses or semicolon are added, so the pairs append after sd; with no pairs the
        // result is empty and the call is just som_make(sd).
        String postfix = getMatlabEvalString("", getSOMMakeParameter(), false,
                false);
        if (postfix.length() > 1) {
            command += "," + postfix + ");";
        } else {
            command += ");";
        }
        this.eval(command);

        // Export sd and sm to database
        this.eval("exportSOMCalcDataToDB");

        // Final marker command
        this.eval("'finished :-)'");

        executing = false;
    }

    public void eval(String evalString) {
        SOMArtificialScheduler.getInstance().addCommand(evalString, this);
        if (MATLAB_COMMAND_OUTPUT) {
            // Keep the database password out of the console output
            String password = config.getProperty("db_password");
            // An empty password is skipped because replace("", ...) would insert the mask between
            // every character. The command holds it with its quotes doubled, as getMatlabString
            // writes it.
            String logString = (password == null || password.isEmpty()) ? evalString
                    : evalString.replace(password.replace("'", "''"), "****");
            System.out.println(" [Java - " + this.toString() + "] call >> "
                    + logString);
        }
    }

    /**
     * @return the executing
     */
    public boolean isExecuting() {
        return executing;
    }

    /**
     * Splits on runs of spaces and parses each id as a long, so only integers reach the SQL; "3  7
     * 12" gives (ARRAY[3,7,12]). An empty or non-numeric id throws NumberFormatException.
     */
    private String getFeatureVectorIDsAsSQLString(String featureVectorIDs) {
        String[] ids = featureVectorIDs.trim().split(" +");
        StringBuilder sb = new StringBuilder("(ARRAY[");
        for (int i = 0; i < ids.length; ++i) {
            if (i > 0)
                sb.append(',');
            sb.append(Long.parseLong(ids[i]));
        }
        sb.append("])");
        return sb.toString();
    }

    /**
     * Strips one outer pair of brackets and checks that every token split on whitespace, commas or
     * semicolons parses as a double. For example "[10 12]" passes and is returned unchanged, while
     * text that does not parse throws before it can be passed unquoted to MATLAB.
     */
    private static String requireNumeric(String value) {
        String body = value.trim();
        if (body.startsWith("[") && body.endsWith("]"))
            body = body.substring(1, body.length() - 1);
        for (String token : body.trim().split("[\\s,;]+")) {
            if (!token.isEmpty())
                Double.parseDouble(token);
        }
        return value;
    }

    private static String getMatlabEvalString(String command,
            Argument[] arguments) {
        return getMatlabEvalString(command, arguments, true, true);
    }

    /**
     * With a null or empty argument array only the command and optional semicolon remain;
     * otherwise the arguments are joined with commas.
     */
    private static String getMatlabEvalString(String command,
            Argument[] arguments, boolean useParantesis, boolean useSemicolon) {
        StringBuilder result = new StringBuilder(command);
        if (arguments != null && arguments.length > 0) {
            if (useParantesis)
                result.append('(');
            for (int i = 0; i < arguments.length - 1; ++i) {
                result.append(arguments[i].getMatlabString());
                result.append(',');
            }
            result.append(arguments[arguments.length - 1].getMatlabString());
            if (useParantesis)
                result.append(')');
        }
        if (useSemicolon)
            result.append(';');
        return result.toString();
    }

    /**
     * Each index in indexOfVariables marks that argument as an unquoted variable; an index outside
     * args throws ArrayIndexOutOfBoundsException.
     */
    public static Argument[] stringToArguments(String[] args,
            int... indexOfVariables) {
        Argument[] result = new Argument[args.length];
        for (int i = 0; i < args.length; ++i) {
            result[i] = new Argument();
            result[i].name = args[i];
        }
        for (int index : indexOfVariables) {
            result[index].isMatlabVariable = true;
        }
        return result;
    }

    private Argument[] getSOMMakeParameter() {
        Vector<String> argumentPairs = new Vector<String>();
        // Add the string parameters
        for (String parameter : ISOMPropertiesConstants.SOM_MAKE_PARAMETERS[0]) {
            if (config.getProperty(parameter) != null) {
                argumentPairs.add(parameter); // add parameter
                argumentPairs.add(config.getProperty(parameter)); // and the
                                                                    // value
            }
        }

        // String parameters fill positions 0 to index-1 as name/value pairs, and numeric pairs
        // follow from here.
        int index = argumentPairs.size();
        int numericals = 0;
        for (String parameter : ISOMPropertiesConstants.SOM_MAKE_PARAMETERS[1]) {
            if (config.getProperty(parameter) != null) {
                numericals++;
                argumentPairs.add(parameter); // add parameter
                argumentPairs.add(requireNumeric(config.getProperty(parameter))); // and the
                                                                    // value
            }
        }
        // Numerical values are passed unquoted as MATLAB variables
        int i = 0;
        int[] indexOfNumericals = new int[numericals];
        System.out.println("Numericals       -> " + numericals);
        System.out.println("Num. Start Index -> " + index);
        // Each numeric value sits right after its name, so index is stepped once to the value and
        // once past it. Example: with 4 string entries and 2 numerics, the marked positions are 5
        // and 7.
        for (i = 0; i < indexOfNumericals.length; ++i) {
            index++;
            System.out.println("Setting " + i + " to "
                    + (index));
            indexOfNumericals[i] = index;
            index++;
        }
        return SOMExecutor.stringToArguments(
                argumentPairs.toArray(new String[argumentPairs.size()]),
                indexOfNumericals);
    }

    /**
     * The five values are passed in this position order, all as quoted literals; a missing
     * property becomes 'null'.
     */
    private Argument[] getDatabaseParameters() {
        return stringToArguments(new String[] {
                config.getProperty("db_name"),
                config.getProperty("db_username"),
                config.getProperty("db_password"),
                config.getProperty("db_driver"),
                config.getProperty("db_url") });
    }
}
