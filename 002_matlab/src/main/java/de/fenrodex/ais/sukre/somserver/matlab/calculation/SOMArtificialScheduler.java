/*
 * A single background worker that runs MATLAB commands for all SOMExecutors one at a time. An
 * executor first registers through createExecutorEnvironment, which creates its command and
 * listener lists and appends it to a queue. Commands added later with addCommand go into that
 * executor's list. The worker takes queued executors in order and sends their commands to the
 * MATLAB engine one by one, waiting for each completion callback through the executeNextCommand
 * flag. It reports each command's start, finish and progress, and the calculation's end, to that
 * executor's listeners, then removes the executor's lists and dequeues it.
 */
package de.fenrodex.ais.sukre.somserver.matlab.calculation;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SOMArtificialScheduler implements Runnable {

	/**
	 * Serves only as the monitor for reading, removing and adding queue entries; its value is
	 * never read.
	 */
	private Boolean workInProgress = new Boolean(true);
	private List<SOMExecutor> executorList;

	/**
	 * An executor has entries in these maps only between createExecutorEnvironment and
	 * clearExecutorEnvironment.
	 */
	private Map<SOMExecutor, List<String>> executorCommandsMap;
	private Map<SOMExecutor, List<IFinishedListener>> listenerMap;

	private Matlab matlab;

	private boolean running = true;

	/**
	 * False while a command is running in MATLAB. The completion callback sets it back on another
	 * thread, hence volatile.
	 */
	protected volatile boolean executeNextCommand = true;

	private static SOMArtificialScheduler instance;

	private SOMArtificialScheduler() {
		executorList = Collections
				.synchronizedList(new LinkedList<SOMExecutor>());
		executorCommandsMap = Collections
				.synchronizedMap(new HashMap<SOMExecutor, List<String>>());
		listenerMap = Collections
				.synchronizedMap(new HashMap<SOMExecutor, List<IFinishedListener>>());
		matlab = new Matlab();
	}

	/**
	 * The first call creates the instance and starts its worker thread; later calls return the
	 * same instance.
	 */
	public static SOMArtificialScheduler getInstance() {
		if (instance == null) {
			instance = new SOMArtificialScheduler();
			new Thread(instance).start();
		}
		return instance;
	}

	@Override
	public void run() {
		System.out.println("Scheduler started ... ");
		// Spins with yield while the queue is empty.
		while (running) {
			if (executorList.isEmpty()) {
				Thread.yield();
			} else {
				processExecutors();
			}
		}
		System.out.println("Scheduler stopped.");
	}

	private void processExecutors() {
		SOMExecutor executor;
		// Executors run strictly in queue order. The head stays in the list until its commands are
		// done, so createExecutorEnvironment still sees it as present.
		while (!executorList.isEmpty()) {
			try {
				synchronized (workInProgress) {
					executor = executorList.get(0);
				}

				processCommands(executor);

				// remove the Environment on success.
				clearExecutorEnvironment(executor);

				synchronized (workInProgress) {
					executorList.remove(0);
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				// An exception escaping here ends the scheduler loop for good, not just this
				// executor.
				stop();
				break;
			}
		}
	}

	private void processCommands(final SOMExecutor executor) {
		try {
			int commandsDone = 0;
			List<String> commands = executorCommandsMap.get(executor);
			System.out.println("Process Executor : " + executor.toString());
			int commandsTries = 0;
			// Continues while there is no command list, the executor reports isExecuting, or
			// commands are pending, so commands may still arrive while earlier ones run.
			while (commands == null || executor.isExecuting()
					|| !commands.isEmpty()) {
				if (commands == null) {
					System.out
							.println(" -> commands == null ! -> sleeping for 100ms");
					commandsTries++;
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					Thread.yield();
					// The commands list is fetched only once, before the loop, so a null list
					// stays null and this branch always ends after the 11th wait of about 100 ms.
					if (commandsTries > 10) {
						System.out
								.println("Giving up executing commands after 9 tries ... there my be no command coming anymore. Why?");
						// Setting the flag lets the wait after the loop end at once.
						this.executeNextCommand = true;
						break;
					}
				} else {
					// While a command is still running, this branch does nothing and the loop
					// spins until the callback sets the flag.
					if (commands != null && executeNextCommand
							&& !commands.isEmpty()) {
						// take the next command of this executor
						final String command = commands.get(0);

						System.out.println("Executing: " + command.toString());
						// Cleared before evalConsoleOutput, so the next command cannot be sent
						// until the completion callback runs.
						executeNextCommand = false;
						fireFinishedEvent(executor, new CalculationEvent(
								CalculationState.startedCommand, command));
						// Snapshots are taken before removal: with 3 commands queued, the first
						// reports done 0, remaining 3, and the second reports 1, 2.
						final int done = commandsDone;
						final int remaining = commands.size();
						matlab.evalConsoleOutput(command,
								new CompletionObserver() {
									@Override
									public void completed(int error,
											Object result) {
										fireFinishedEvent(executor,
												new CalculationEvent(
														CalculationState.finishedCommand,
														command));
										// Done and remaining live on the single progress constant,
										// so they are set just before this event is fired.
										CalculationState progressState = CalculationState.progress;
										progressState.setDone(done);
										progressState.setRemaining(remaining);
										fireFinishedEvent(executor,
												new CalculationEvent(
														progressState, command));
										executeNextCommand = true;
									}
								});
						commandsDone++;
						// Removed only after sending, so the command still counts in remaining for
						// its own progress event.
						commands.remove(0);
						System.out
								.println("Tasks to do: " + commands.size());
					}
				}
			}
			System.out
			.print("Done scheduling... waiting for last command to be finished; so far executed commands: "
					+ commandsDone);
			if (commands != null)
				if (commands.size() != 0) {
					System.out
							.println("\n SOMETHINGS WRONG ! I have "
									+ commands.size() + " commands to do!");
				}
			// Waits for the last command's completion callback before announcing the end of the
			// calculation.
			while (!executeNextCommand) {
				System.out.print('.');
				Thread.yield();
			}
			System.out.println(" done.");

			// Also fired after the give-up path, so listeners are always told the calculation
			// ended once this point is reached.
			fireFinishedEvent(executor, new CalculationEvent(
					CalculationState.finishedCalculation, null));

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void stop() {
		running = false;
	}

	/**
	 * Calls the listener method that matches the event state on each listener registered for the
	 * executor, in the order they were added.
	 */
	protected void fireFinishedEvent(SOMExecutor executor, CalculationEvent event) {
		if (listenerMap == null) {
			System.out.println("Panic!");
		}
		System.out.println("");
		for (IFinishedListener listener : listenerMap.get(executor)) {
			switch (event.state) {
			case startedCommand:
				listener.commandStarted(event.command);
				break;
			case finishedCommand:
				listener.commandFinished(event.command);
				break;
			case finishedCalculation:
				listener.finished();
				break;
			case progress:
				listener.progress(event.state.done, event.state.remaining);
			default:
				break;
			}
		}
	}

	/**
	 * createExecutorEnvironment must run first; otherwise the list is null and this throws
	 * NullPointerException.
	 */
	public void addCommand(String command, SOMExecutor executor) {
		List<String> commands = executorCommandsMap.get(executor);
		commands.add(command);
	}

	/**
	 * Like addCommand, this needs the environment created first, but a missing list is only
	 * logged.
	 */
	public void addFinishedListener(IFinishedListener listener,
			SOMExecutor executor) {
		try {
			List<IFinishedListener> listeners = listenerMap.get(executor);
			listeners.add(listener);
		} catch (Exception e) {
			System.err
					.println("addFinishedListener: -> Check execution Environment!");
			e.printStackTrace();
		}
	}

	/**
	 * Existing lists are reused. Registering an executor that is still queued throws
	 * ConcurrentModificationException; after it is processed and dequeued, it can be registered
	 * again.
	 */
	public void createExecutorEnvironment(SOMExecutor executor) {
		System.out.println("Creating executor Environment for "
				+ executor.toString());
		// create the Listener List
		List<IFinishedListener> listeners = listenerMap.get(executor);
		if (listeners == null) {
			listeners = Collections
					.synchronizedList(new ArrayList<IFinishedListener>());
			listenerMap.put(executor, listeners);
		}

		// create the Command List
		List<String> commands = executorCommandsMap.get(executor);
		if (commands == null) {
			commands = Collections.synchronizedList(new ArrayList<String>());
			executorCommandsMap.put(executor, commands);
		}

		if (executorList.contains(executor)) {
			System.err
					.println("Executor already in the list. Concurrent access may violate consistency.");
			throw new ConcurrentModificationException(
					"Executor already in the list. Concurrent access may violate consistency.");
		}
		synchronized (workInProgress) {
			executorList.add(executor);
		}
		System.out.println(" ... done (exeList.size = "
				+ executorList.size() + ")");
	}

	/**
	 * Drops the executor's lists once its commands are done; addCommand for it then fails until it
	 * is registered again.
	 */
	private void clearExecutorEnvironment(SOMExecutor executor) {
		try {
			System.out.println("Clearing executor: " + executor);
			List<IFinishedListener> listeners = listenerMap.get(executor);
			listeners.clear();
			listenerMap.remove(executor);

			List<String> commands = executorCommandsMap.get(executor);
			commands.clear();
			executorCommandsMap.remove(executor);
		} catch (Exception e) {
			System.err
					.println("Executor Environment is null -> why ?");
			e.printStackTrace();
		}
	}

	public void removeFinishedListener(IFinishedListener listener,
			SOMExecutor executor) {
		List<IFinishedListener> listeners = listenerMap.get(executor);
		if (listeners != null)
			listeners.remove(listener);
	}

	/**
	 * Event kinds; done and remaining are used only by progress.
	 */
	private enum CalculationState {
		startedCommand, finishedCommand, finishedCalculation, progress;

		private int done, remaining;

		public void setDone(int number) {
			done = number;
		}

		public void setRemaining(int number) {
			remaining = number;
		}
	}

	/**
	 * The state picks the listener method to call; command is null for finishedCalculation.
	 */
	public static class CalculationEvent {
		public CalculationState state;
		public String command;

		public CalculationEvent(CalculationState state, String command) {
			this.state = state;
			this.command = command;
		}
	}
}
