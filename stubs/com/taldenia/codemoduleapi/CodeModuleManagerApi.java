/* Stand-in for the disc's script engine: the code module manager that hands a module the xlet's context. */
package com.taldenia.codemoduleapi;

import javax.tv.xlet.XletContext;

public interface CodeModuleManagerApi
{
	XletContext getXletContext();
}
