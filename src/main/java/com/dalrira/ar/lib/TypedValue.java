/*
 * Base class for tagged values; subclasses such as IntValue set the public type field.
 */
package com.dalrira.ar.lib;

class TypedValue
{

	public int type;

	public TypedValue()
	{
	}
}
