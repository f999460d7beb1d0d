// Stand-in for Mixin's @Mixin (part of the stand-in game in stubs/, not SpongePowered's code).
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mixin {
    String[] targets() default {};

    boolean remap() default true;
}
