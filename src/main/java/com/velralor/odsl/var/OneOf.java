/*
 * Composite variable that holds several candidate variables. It exposes the union of their public
 * methods and dispatches a Method to the held variable whose class declares it. Class queries
 * return the first held variable whose class is the given class or one of its supertypes. Its type
 * is always Custom.
 */
package com.velralor.odsl.var;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OneOf extends BaseVar {
    private String _id;
    private List<Var> vars = new ArrayList<>();

    public OneOf add(Var var){
        vars.add(var);
        return this;
    }

    public Method[] getMethods(){
        List<Method> methods = new ArrayList<Method>();
        vars.forEach(v->{
            // Duplicates are kept, so methods shared through common supertypes appear once per
            // held variable.
            methods.addAll(Arrays.asList(v.getClass().getMethods()));
        });
        return methods.toArray(new Method[0]);
    }

    public Object invoke(Method method, Object[] args){
        for(Var v:vars){
            // The match is on the exact declaring class, so an inherited method declared in a
            // superclass never matches. A failed invoke moves on to the next variable, and the
            // result is null if none succeed.
            if(method.getDeclaringClass().equals(v.getClass())){
                try {
                    return method.invoke(v, args);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    continue;
                }
            }
        }
        return null;
    }

    public boolean isAssignableFrom(Class clazz){
        for(Var v:vars){
            if(v.getClass().isAssignableFrom(clazz)){
                return true;
            }
        }
        return false;
    }

    public Object fromClass(Class clazz){
        for(Var v:vars){
            if(v.getClass().isAssignableFrom(clazz)){
                return v;
            }
        }

        return null;
    }

    @Override
    public VarType getType() {
        return VarType.Custom;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public Var set_Id(String id) {
        _id = id;
        return this;
    }

    @Override
    public Var _clone() {
        // The held variables are deep-cloned but _id is not copied, and the clone registers under
        // a new UID through the BaseVar constructor.
        OneOf oo = new OneOf();

        vars.forEach(v->{
            oo.vars.add(v._clone());
        });

        return oo;
    }
}
