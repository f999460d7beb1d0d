// Stand-in for the Mixin runtime (part of the stand-in game in stubs/, not SpongePowered's code).
// Nothing is woven: the stand-in target classes call inject/redirect at the points real Mixin would weave,
// and the handlers that the configured mixins' @Inject and @Redirect annotations select are invoked there.
package org.spongepowered.asm.mixin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Mixins {
    private static final List<Method> HANDLERS = new ArrayList<>();
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private Mixins() {
    }

    /** Reads a mixin config from the classpath and takes in the handlers of each mixin it lists. */
    public static void addConfiguration(String config) {
        ClassLoader loader = Mixins.class.getClassLoader();
        try (InputStreamReader reader = new InputStreamReader(loader.getResourceAsStream(config), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            // Only these lists are read, on any side; real Mixin also applies a server list, and
            // client mixins only on a client.
            for (String side : new String[]{"mixins", "client"}) {
                if (!json.has(side)) continue;
                for (JsonElement name : json.getAsJsonArray(side)) {
                    Class<?> mixin = Class.forName(pkg + "." + name.getAsString(), false, loader);
                    for (Method method : mixin.getDeclaredMethods()) {
                        // Only @Inject and @Redirect methods are taken; @Overwrite, @Shadow and
                        // other members do nothing here, unlike real Mixin.
                        if (method.isAnnotationPresent(Inject.class) || method.isAnnotationPresent(Redirect.class)) HANDLERS.add(method);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Mixin config " + config + " could not be applied", e);
        }
    }

    /** Runs the @Inject handlers at one point of a target method; returns the callback that cancelled, or null. */
    public static CallbackInfo inject(Class<?> target, String method, String at, boolean returnable, Object... args) {
        for (Method handler : HANDLERS) {
            Inject inject = handler.getAnnotation(Inject.class);
            if (inject == null || !targets(handler, target) || !matches(inject.method(), method)
                    || Arrays.stream(inject.at()).noneMatch(point -> point.value().equals(at))) continue;
            CallbackInfo ci = returnable ? new CallbackInfoReturnable<>(method, inject.cancellable())
                    : new CallbackInfo(method, inject.cancellable());
            Object[] withCallback = Arrays.copyOf(args, args.length + 1);
            withCallback[args.length] = ci;
            call(handler, withCallback);
            if (ci.isCancelled()) return ci;
        }
        return null;
    }

    /** Runs the @Redirect handler of one call in a target method, or the original call when none applies. */
    public static Object redirect(Class<?> target, String method, String invoke, Supplier<Object> original, Object... args) {
        for (Method handler : HANDLERS) {
            Redirect redirect = handler.getAnnotation(Redirect.class);
            if (redirect != null && targets(handler, target) && matches(redirect.method(), method)
                    && redirect.at().value().equals("INVOKE") && redirect.at().target().equals(invoke)) {
                return call(handler, args);
            }
        }
        return original.get();
    }

    private static boolean targets(Method handler, Class<?> target) {
        return Arrays.asList(handler.getDeclaringClass().getAnnotation(Mixin.class).targets()).contains(target.getName());
    }

    // "name" selects every overload, "name(descriptor)" one of them.
    private static boolean matches(String[] selectors, String method) {
        for (String selector : selectors) {
            if (selector.equals(method) || selector.equals(method.substring(0, method.indexOf('(')))) return true;
        }
        return false;
    }

    private static Object call(Method handler, Object[] args) {
        try {
            handler.setAccessible(true);
            Object self = Modifier.isStatic(handler.getModifiers()) ? null : instance(handler.getDeclaringClass());
            return handler.invoke(self, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException("Mixin handler " + handler + " could not be called", e);
        }
    }

    // Real Mixin merges instance handlers into the target; here they run on an empty subclass of the abstract mixin.
    private static synchronized Object instance(Class<?> mixin) throws Exception {
        Object existing = INSTANCES.get(mixin);
        if (existing != null) return existing;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0xCAFEBABE);
        out.writeShort(0);
        out.writeShort(61);
        out.writeShort(5);
        out.writeByte(7);
        out.writeShort(2);
        out.writeByte(1);
        out.writeUTF(mixin.getName().replace('.', '/') + "$Instance");
        out.writeByte(7);
        out.writeShort(4);
        out.writeByte(1);
        out.writeUTF(mixin.getName().replace('.', '/'));
        for (int value : new int[]{0x1030, 1, 3, 0, 0, 0, 0}) out.writeShort(value);
        Class<?> subclass = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup())
                .defineHiddenClass(bytes.toByteArray(), true).lookupClass();
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        // No constructor runs and one object serves every target, so this is never the target
        // object, as it is when woven.
        Object instance = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, subclass);
        INSTANCES.put(mixin, instance);
        return instance;
    }
}
