/*
 * Keeps script variables in a global scope plus a stack of nested named scopes, and looks each
 * name up from the innermost scope outward, ending at the global one. A write goes to the scope
 * that already holds the name, to the first local-only scope met, or else to the innermost scope.
 * Listeners are told whether a variable was added, changed or removed. A static registry shared by
 * every instance hands out numeric ids and, only while debug is on, stores each value under its
 * id.
 */
package com.velralor.odsl.var;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Variables
{
	/**
	 * Static, so every Variables instance shares it; only put adds to it, and only while debug is
	 * on.
	 */
	private static Map<Integer,Var> MEMORY = new HashMap<>();
	
	/**
	 * Holds the last id handed out; put increments before returning, so the first id is 1001.
	 */
	private static int _UID = 1000;
	
	/**
	 * Resets the shared id registry for all instances as well as this instance's global scope and
	 * scope stack; fromJson calls it before reading.
	 */
	public void clean()
	{
		MEMORY = new HashMap<>();

		main = new VariableScope().setName("Global");
		
		scopes = new LinkedList<VariableScope>();		
	}
	
	/**
	 * Ids keep rising across clean and clear, because neither resets the counter.
	 */
	public static int put(Var var)
	{
		++_UID;
		
		if( debug ) MEMORY.put(_UID, var);
		
		return _UID;
	}
	
	public static void clear()
	{
		MEMORY = new HashMap<>();
	}
	
	private static boolean debug = false;
	
	public static void setDebug(boolean d)
	{
	   debug = d;
	}
	
	private VariableScope main = new VariableScope().setName("Global");
	
	private LinkedList<VariableScope> scopes = new LinkedList<VariableScope>();
	
	private boolean inPrivateScope()
	{
		return scopes.size()>0;
	}
	
	protected List<VarChangeListener> listeners = new ArrayList<>();
	
	public void addListener(VarChangeListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeListener(VarChangeListener listener)
	{
		listeners.remove(listener);
	}
	
	/**
	 * push puts the new scope at the head, so it becomes the innermost scope: searched first and
	 * returned by getCurrentVariableScope.
	 */
	public void addVariableScope(String name)
	{
	   this.scopes.push(new VariableScope().setName(name));
	}
	
	public void addVariableScope(String name, boolean localOnly)
	{
	   this.scopes.push(new VariableScope().setName(name).setLocalOnly(localOnly));
	}
	
	public void removeVariableScope()
	{
		this.scopes.pop();
	}
	
	public VariableScope getMainScope()
	{
		return main;
	}
	
	/**
	 * Returns null when no nested scope is open.
	 */
	public VariableScope getCurrentVariableScope()
	{
		return scopes.peekFirst();		
	}
	
	
	public JsonObject toJson()
	{
		JsonObject job = new JsonObject();
		
		job.add("main", main.toJson());
		
		for(VariableScope scope:scopes)
		{
			job.add(scope.getName(), scope.toJson());
		}
		
		return job;
	}
	
	public void fromJson(JsonObject job)
	{
		clean();
		
		for(String key:job.keySet())
		{
			if( key.equals("main") )
			{
				main.fromJson(job.get(key).getAsJsonObject());
			}
			else
			{
				// Each non-main key is appended, so the first scope read ends up innermost.
				scopes.addLast(new VariableScope().setName(key));
				scopes.peekLast().fromJson(job.get(key).getAsJsonObject());
			}					
		}
	}
	
	/**
	 * Lists the innermost scope first and the global scope last.
	 */
	public List<VariableScope> getAllScopes()
	{
		List<VariableScope> vs = new ArrayList<>(scopes);
		
		vs.add(main);
		
		return vs;
	}

	
	/**
	 * Uses the same search order as getVariable and returns null when no scope holds the id.
	 */
	public VariableScope getScopeOfVariable(String id)
	{
		if( inPrivateScope() )
		{
			VariableScope[] list = scopes.toArray(new VariableScope[0]);
			
			for(VariableScope scope:list)
			{
				Var v = scope.getVariable(id);
				
				if( v!=null )
				{
					return scope;
				}
			}
		}
		
		if( getMainScope().getVariable(id) == null )
		{
			return null;
		}
		
		return getMainScope();
	}
	
	public Var getVariable(String id)
	{
		if( inPrivateScope() )
		{
			VariableScope[] list = scopes.toArray(new VariableScope[0]);
			
			for(VariableScope scope:list)
			{
				Var v = scope.getVariable(id);
				
				if( v!=null )
				{
					return v;
				}
			}
		}
		
		return getMainScope().getVariable(id);		
	}
	
	public Var getVariableByReference(int hash)
	{
		return MEMORY.get(hash);
	}
	
	public Variables setVariable(String id, Var v)
	{
		Var temp;
		
		if( inPrivateScope() )
		{
			VariableScope[] list = scopes.toArray(new VariableScope[0]);
			
			for(VariableScope scope:list)
			{
				temp = scope.getVariable(id);
				
				// A local-only scope ends the search, so a name not found in it or any inner scope
				// is created there and never reaches outer scopes; listeners get a change event
				// even when the name is new.
				if( temp!=null || scope.isLocalOnly() )
				{
					scope.setVariable(id, v);
				
					changeEvent(v);
				
					return this;
				}
			}
		
			temp = getMainScope().getVariable(id);
			
			if( temp!=null )
			{
				getMainScope().setVariable(id, v);
				
				changeEvent(v);
			
				return this;
			}
			else
			{
				// The name exists nowhere and no local-only scope was met, so it is created in the
				// innermost scope.
				getCurrentVariableScope().setVariable(id, v);
			
				addEvent(v);
			
				return this;
			}			
		}
		
		// Outside any nested scope, whether the name was already present decides between an add
		// event and a change event.
		boolean added = getMainScope().getVariable(id)==null;
		
		getMainScope().setVariable(id, v);
		
		if( added )
		{
			addEvent(v);
		}
		else
		{
			changeEvent(v);
		}
		
		return this;
	}
	
	/**
	 * Inside nested scopes only the innermost one is touched and no remove event fires, so a name
	 * held by an outer scope stays.
	 */
	public Variables removeVariable(String id)
	{	
		if( inPrivateScope() )
		{
			getCurrentVariableScope().removeVariable(id);						
		}
		else
		{
			Var var = getMainScope().removeVariable(id);
			
			if( var!=null )
			{
				removeEvent(var);
			}
		}		

		return this;
	}

	
	protected void addEvent(Var added)
	{
		for(VarChangeListener l:listeners)
		{
			l.added(added);
		}
	}

	protected void changeEvent(Var changed)
	{
		for(VarChangeListener l:listeners)
		{
			l.changed(changed);
		}
	}

	protected void removeEvent(Var removed)
	{
		for(VarChangeListener l:listeners)
		{
			l.removed(removed);
		}
	}
	
	public void show()
	{
		System.out.println("== MAIN SCOPE ==");

		getMainScope().show();
		
		scopes.forEach(s->{
			System.out.println("== SCOPE ==");
	
			s.show();
		});
	}

}
