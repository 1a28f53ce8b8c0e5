/*
 * Looks up a generated resource id at run time by reflecting on the app's R class. It finds the
 * nested class whose name matches folder, such as layout or id, then reads the static int field
 * called name from that class. Any lookup failure is printed and gives 0.
 */
package com.lordavex.mobile.app;

import android.content.Context;

public   class MResource {
		public static int getIdByName(Context c, String folder, String name)
		{    
			String packageName = c.getPackageName();     
			try       
			{         
				Class<?>[] classes = Class.forName(packageName+".R").getClasses();         
				Class<?> desireClass = null;         
				for (int i = 0; i < classes.length; i++) 
				{    
					
					// Nested class names look like package.R$layout, so element 1 of the split on
					// $ is the folder, for example layout.
					if (classes[i].getName().split("\\$")[1].equals(folder))          
					{            
						desireClass = classes[i];             
						break;          
					}       
				}       
				if(desireClass != null)   
					return desireClass.getField(name).getInt(desireClass);       
			} 
			catch (ClassNotFoundException e) 
			{           
				e.printStackTrace();   
			}   
			catch (IllegalArgumentException e) 
			{          
				e.printStackTrace();   
			}   
			catch (SecurityException e)
			{          
				e.printStackTrace();    
			} 
			catch (IllegalAccessException e)
			{          
				e.printStackTrace();    
			}
			catch (NoSuchFieldException e)
			{          
				e.printStackTrace();    
			}     
			return 0;  
		}
}
