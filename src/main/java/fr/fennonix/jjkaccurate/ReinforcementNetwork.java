/*
 * Creates the Reinforcement network channel and, during common setup, registers
 * ReinforcementTogglePacket on it as message 0. The registration method is found by reflection as
 * the first public registerMessage with five parameters. A static flag stops a second
 * registration, and any failure is rethrown to abort setup.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Method;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod.EventBusSubscriber(modid = "jjkaccurate", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ReinforcementNetwork {
    /**
     * The client and server predicates accept only this exact string, so peers with a different
     * protocol value are rejected.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("jjkaccurate", "reinforcement"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals);
    /**
     * Set only after a successful registration, so a failed attempt leaves it false.
     */
    private static boolean registered = false;

    private ReinforcementNetwork() {
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        if (registered) {
            return;
        }

        try {
            // Look up SimpleChannel.registerMessage reflectively by its 5-parameter shape.
            Method registerMessage = null;
            // Takes the first match; the casts below give the method references the functional
            // types that its parameters expect.
            for (Method method : CHANNEL.getClass().getMethods()) {
                if (method.getName().equals("registerMessage") && method.getParameterCount() == 5) {
                    registerMessage = method;
                    break;
                }
            }
            if (registerMessage == null) {
                throw new NoSuchMethodException("SimpleChannel.registerMessage with 5 parameters");
            }

            registerMessage.invoke(
                    CHANNEL,
                    0,
                    ReinforcementTogglePacket.class,
                    (BiConsumer<ReinforcementTogglePacket, FriendlyByteBuf>) ReinforcementTogglePacket::encode,
                    (Function<FriendlyByteBuf, ReinforcementTogglePacket>) ReinforcementTogglePacket::decode,
                    (BiConsumer<ReinforcementTogglePacket, Supplier<NetworkEvent.Context>>) ReinforcementTogglePacket::handle);
            registered = true;
            System.out.println("[JJK Accurate] Reinforcement network registered");
        } catch (Throwable throwable) {
            // Wrapping in RuntimeException makes a broken channel fail loudly at setup.
            throw new RuntimeException("[JJK Accurate] Failed to register reinforcement network", throwable);
        }
    }
}
