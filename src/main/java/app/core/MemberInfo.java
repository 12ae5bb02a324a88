/*
 * Gives a member's modifiers and its type, either as stored or by resolving it.
 */
package app.core;

public interface MemberInfo {		
	ValueType<?> resolveType() throws ClassNotFoundException;
	   
	ValueType<?> getType();
	
	int getModifiers();  
}
