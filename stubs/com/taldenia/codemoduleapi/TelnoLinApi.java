/* Stand-in for the disc's script engine: its parser's arguments and calls back into the script by function name. */
package com.taldenia.codemoduleapi;

public interface TelnoLinApi
{
	int parserGetIntArg(int position);

	String parserGetStringArg(int position);

	void invokeTelnoLin(String functionName, Object[] args);
}
