/*
 * Loads a class by name through the interface's class loader and returns dynamic proxies of the
 * interface. Each proxy forwards every call, by method name and parameter types, to a matching
 * public method of that class, either on one instance or statically. construct builds the instance
 * reflectively, while getStatic binds with no instance.
 */
package cz.dorvezo.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Binds an interface to a class loaded by name, forwarding interface calls to it via reflection.
 *
 * @param <T> bound interface type
 */
public class InterfaceBinder<T> {
    private final ClassLoader mClassLoader;
    private final Class<?> mClass;
    private final Class<T> mInterface;

    public InterfaceBinder(Class<T> interfaceObject, String className) throws ClassNotFoundException {
        mInterface = interfaceObject;
        mClassLoader = interfaceObject.getClassLoader();
        // An interface loaded by the bootstrap loader has no class loader to load the target with,
        // so it is reported as not found.
        if (mClassLoader == null){
            throw new ClassNotFoundException();
        }
        mClass = mClassLoader.loadClass(className);
    }

    public T construct() throws NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        return buildBinding(mClass.getDeclaredConstructor().newInstance());
    }

    /**
     * Parameter types are taken from the arguments' runtime classes, so the constructor must
     * declare exactly those classes; one declared with a supertype or a primitive is not found. A
     * null argument has no class and is rejected.
     */
    public T construct(Object... args) throws NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        if (args == null) {
            throw new IllegalAccessException("null in constructor arguments is not supported");
        }
        final int argc = args.length;
        Class<?>[] constructorArgs = new Class<?>[argc];
        for (int i = 0; i < argc; i++) {
            if (args[i] == null) {
                throw new IllegalAccessException("null in constructor arguments is not supported");
            }
            constructorArgs[i] = args[i].getClass();
        }
        return buildBinding(mClass.getDeclaredConstructor(constructorArgs).newInstance(args));
    }

    public T getStatic() {
        return buildBinding(null);
    }

    private T buildBinding(final Object instance){
        return (T) Proxy.newProxyInstance(
                mClassLoader,
                new Class[]{mInterface},
                (proxy, method, args) -> {
                    Class<?> methodReturnType = method.getReturnType();
                    // When a method returns the interface type, its result is wrapped in a second
                    // proxy bound to the returned object. Calls on that proxy are forwarded with
                    // no further wrapping.
                    if (methodReturnType == mInterface) {
                        Object methodInstance = mClass.getMethod(method.getName(), method.getParameterTypes()).invoke(instance, args);
                        return Proxy.newProxyInstance(
                                mClassLoader,
                                new Class[]{mInterface},
                                (innerProxy, innerMethod, innerArgs) ->
                                        mClass.getMethod(innerMethod.getName(), innerMethod.getParameterTypes()).invoke(methodInstance, innerArgs));
                    }
                    return mClass.getMethod(method.getName(), method.getParameterTypes()).invoke(instance, args);
                });
    }
}
