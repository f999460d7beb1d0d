/*
 * Adds the /jjkaccurate entities command tree and maps each subcommand to a read or a write of
 * EntityFeatureSettings. status prints the three flags. on and off set the global flag, while
 * resistance on|off and da on|off set the two module flags, and each setter saves the config file.
 * Only the setters check permission; each command returns 1 when it ran and 0 when refused.
 */
package fr.fennonix.jjkaccurate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The FORGE bus is the one that posts RegisterCommandsEvent to this static subscriber.
 */
@Mod.EventBusSubscriber(
   modid = "jjkaccurate",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class EntityCommands {
   private EntityCommands() {
   }

   @SubscribeEvent
   public static void onRegisterCommands(RegisterCommandsEvent event) {
      // Loading first reads, or creates, the config file before any command can query or change
      // it. load returns at once if it has already run.
      EntityFeatureSettings.load();
      CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
      LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("jjkaccurate");
      LiteralArgumentBuilder<CommandSourceStack> entities = Commands.m_82127_("entities");
      LiteralArgumentBuilder<CommandSourceStack> status = Commands.m_82127_("status");
      // status has no permission check, so any command source can read the flags.
      status.executes((ctx) -> {
         return showStatus(ctx.getSource());
      });
      entities.then(status);
      LiteralArgumentBuilder<CommandSourceStack> on = Commands.m_82127_("on");
      on.executes((ctx) -> {
         return setGlobal(ctx.getSource(), true);
      });
      entities.then(on);
      LiteralArgumentBuilder<CommandSourceStack> off = Commands.m_82127_("off");
      off.executes((ctx) -> {
         return setGlobal(ctx.getSource(), false);
      });
      entities.then(off);
      LiteralArgumentBuilder<CommandSourceStack> resistance = Commands.m_82127_("resistance");
      // The on and off literals under resistance and da are separate builders from the global on
      // and off, so each path ends in its own handler.
      LiteralArgumentBuilder<CommandSourceStack> resistanceOn = Commands.m_82127_("on");
      resistanceOn.executes((ctx) -> {
         return setResistance(ctx.getSource(), true);
      });
      resistance.then(resistanceOn);
      LiteralArgumentBuilder<CommandSourceStack> resistanceOff = Commands.m_82127_("off");
      resistanceOff.executes((ctx) -> {
         return setResistance(ctx.getSource(), false);
      });
      resistance.then(resistanceOff);
      entities.then(resistance);
      // Same pattern as resistance: a da literal with on and off children, each passing its fixed
      // boolean to one setter.
      LiteralArgumentBuilder<CommandSourceStack> da = Commands.m_82127_("da");
      LiteralArgumentBuilder<CommandSourceStack> daOn = Commands.m_82127_("on");
      daOn.executes((ctx) -> {
         return setDa(ctx.getSource(), true);
      });
      da.then(daOn);
      LiteralArgumentBuilder<CommandSourceStack> daOff = Commands.m_82127_("off");
      daOff.executes((ctx) -> {
         return setDa(ctx.getSource(), false);
      });
      da.then(daOff);
      entities.then(da);
      root.then(entities);
      // Only the root is registered; every subtree reaches the dispatcher through the then calls
      // above.
      dispatcher.register(root);
      System.out.println("[JJK Accurate] Registered /jjkaccurate entities commands");
   }

   private static int showStatus(CommandSourceStack source) {
      send(source, EntityFeatureSettings.statusText());
      return 1;
   }

   /**
    * The permission check comes first, so a refused call changes no flag and writes no file.
    */
   private static int setGlobal(CommandSourceStack source, boolean enabled) {
      if (!allowed(source)) {
         return 0;
      } else {
         EntityFeatureSettings.setEntitiesEnabled(enabled);
         send(source, "[JJK Accurate] Entity integration: " + (enabled ? "ON" : "OFF"));
         return 1;
      }
   }

   private static int setResistance(CommandSourceStack source, boolean enabled) {
      if (!allowed(source)) {
         return 0;
      } else {
         EntityFeatureSettings.setResistanceEnabled(enabled);
         send(source, "[JJK Accurate] Entity Resistance module: " + (enabled ? "ON" : "OFF"));
         return 1;
      }
   }

   private static int setDa(CommandSourceStack source, boolean enabled) {
      if (!allowed(source)) {
         return 0;
      } else {
         EntityFeatureSettings.setDaEnabled(enabled);
         send(source, "[JJK Accurate] Entity DA module: " + (enabled ? "ON" : "OFF"));
         return 1;
      }
   }

   /**
    * A refused source is told the required level; the caller then returns 0 instead of 1.
    */
   private static boolean allowed(CommandSourceStack source) {
      if (source.m_6761_(2)) {
         return true;
      } else {
         send(source, "[JJK Accurate] Permission level 2 required.");
         return false;
      }
   }

   /**
    * All command feedback passes through here, as a Component built by the supplier from plain
    * text.
    */
   private static void send(CommandSourceStack source, String text) {
      source.m_288197_(() -> {
         return Component.m_237113_(text);
      }, false);
   }
}
