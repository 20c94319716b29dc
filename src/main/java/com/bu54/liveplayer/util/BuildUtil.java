/*
 * Resolves Android resource IDs by name through reflection on the app package's R class; init must
 * run first, or every lookup returns 0.
 */
package com.bu54.liveplayer.util;

import android.content.Context;

public class BuildUtil {
	
	private static Context appContext;  
	
	public static int getResourceIdByName(String resType, String name){  
        
		if(appContext == null)
			return 0;
		
		String pkgName = appContext.getPackageName();
	
		try
		{
			// Loads the nested class such as package plus ".R$layout" and reads the named static
			// int field; any reflection failure also yields 0.
			Class definedClass = Class.forName(pkgName + ".R$" + resType);
			if(definedClass != null)
				return definedClass.getField(name).getInt(definedClass); 
		} catch (ClassNotFoundException  | IllegalArgumentException | SecurityException| IllegalAccessException | NoSuchFieldException e ) {
			return 0;
		}
		
		return 0; 
    }  
	
	public static void init(Context context)
	{
		appContext = context.getApplicationContext();
	}
}
