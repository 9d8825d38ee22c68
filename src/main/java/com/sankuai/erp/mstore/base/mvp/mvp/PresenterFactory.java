package com.sankuai.erp.mstore.base.mvp.mvp;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes a stand-in view for a presenter with no view attached: an object of the view interface
 * whose methods do nothing and return their type's zero value.
 */
public final class PresenterFactory {

    private PresenterFactory() {
    }

    public static Object create(final Class<?> viewInterface) {
        return Proxy.newProxyInstance(viewInterface.getClassLoader(), new Class<?>[]{viewInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return viewInterface.getName() + "@stand-in";
                    }
                }
                Class<?> type = method.getReturnType();
                if (type.isPrimitive() && type != void.class) {
                    // the zero value of the primitive type
                    return Array.get(Array.newInstance(type, 1), 0);
                }
                return null;
            }
        });
    }
}
