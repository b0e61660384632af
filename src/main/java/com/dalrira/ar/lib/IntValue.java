/*
 * Wraps an int as a TypedValue tagged with type 1, and prints it in parentheses.
 */
package com.dalrira.ar.lib;

final class IntValue extends TypedValue{
    
    public int value;

    public IntValue(int value){
        this.type = 1;
        this.value = value;
    }
    
    @Override
    public final String toString(){
        return "(" + this.value + ")";
    }
    
}
