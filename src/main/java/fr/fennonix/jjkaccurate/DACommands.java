/*
 * Registers, on Forge's command event, a tree rooted at jjkaccurate with a set da 0, 1 or 2 branch
 * and a get da branch, both backed by DALevelManager. Each handler first resolves the command
 * source to a server player, then replies to that player with the level.
 */
package fr.fennonix.jjkaccurate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkaccurate", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DACommands {
    private DACommands() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        var root = Commands.m_82127_("jjkaccurate");

        var set = Commands.m_82127_("set");

        // Each child node carries a fixed level, so only 0, 1 and 2 can be set; all children are
        // attached before register builds the tree, because later additions would not be part of
        // it.
        var da = Commands.m_82127_("da");
        da.then(Commands.m_82127_("0").executes(ctx -> setLevel(ctx, 0)));
        da.then(Commands.m_82127_("1").executes(ctx -> setLevel(ctx, 1)));
        da.then(Commands.m_82127_("2").executes(ctx -> setLevel(ctx, 2)));
        set.then(da);
        root.then(set);

        var get = Commands.m_82127_("get");
        get.then(Commands.m_82127_("da").executes(DACommands::getLevel));
        root.then(get);

        dispatcher.register(root);

        System.out.println("[JJK Accurate] Registered /jjkaccurate set da 0|1|2 and /jjkaccurate get da");
    }

    private static int setLevel(CommandContext<CommandSourceStack> ctx, int level) {
        ServerPlayer player = getPlayer(ctx);
        // A source without a player entity, such as the console, gets 0 and nothing is changed.
        if (player == null) return 0;

        DALevelManager.setLevel(player, level);
        player.m_213846_(Component.m_237113_("[JJK Accurate] DA level = " + level));
        return 1;
    }

    private static int getLevel(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = getPlayer(ctx);
        if (player == null) return 0;

        int level = DALevelManager.getLevel(player);
        player.m_213846_(Component.m_237113_("[JJK Accurate] DA level = " + level));
        // The level itself is the command result, so level 0 returns the same 0 as the no-player
        // case.
        return level;
    }

    private static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx) {
        // A non-player entity, or no entity at all, yields null.
        Entity entity = ctx.getSource().m_81373_();
        return entity instanceof ServerPlayer sp ? sp : null;
    }
}
