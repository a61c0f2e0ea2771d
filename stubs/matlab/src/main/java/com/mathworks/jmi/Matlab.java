/*
 * Stand-in for MATLAB's Java interface, which comes with MATLAB and is not rebuilt here.
 * It runs no MATLAB code: every command is reported completed without error, so that the
 * SOM server's scheduler, executor and protocol run as they do against MATLAB.
 */
package com.mathworks.jmi;

public class Matlab {

	/**
	 * Takes the command and tells the observer that it completed without error.
	 */
	public void evalConsoleOutput(String command, CompletionObserver observer) {
		observer.completed(0, null);
	}
}
