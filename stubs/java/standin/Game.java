// The stand-in game (stubs/, not Minecraft or Forge): it loads the mod as Forge would, runs a small server with
// one player, and takes typed lines from standard input, printing what the game shows.
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.mcreator.jujutsucraft.entity.JujutsuSorcererEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.item.ItemMasterDomainAmplificationItem;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyDomainAmplificationOnKeyPressedProcedure;
import net.mcreator.jujutsucraftv.network.JujutsucraftvModVariables;
import net.mcreator.jujutsucraftv.procedures.DisplayparticleGeneratorCircleVProcedure;
import net.mcreator.jujutsukaisengt.procedures.Cxp3Procedure;
import net.minecraft.client.KeyMapping;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.spongepowered.asm.mixin.Mixins;

public final class Game {
    public static final EventBus MOD_BUS = new EventBus();
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final String USAGE = "[Game] lines: /<command> | op <level> | tick [n] | key da|reinforcement | use"
            + " | spawn <Name> [datapower] | effect <who> <effect> <amplifier> [ticks] | var <name> <value>"
            + " | attack <who|none> <who> <amount> [damage id] | gt | status [who] | respawn   (who: player or an NPC's number)";
    private static final Map<String, MobEffect> EFFECTS = Map.of(
            "strength", MobEffects.f_19600_,
            "resistance", MobEffects.f_19606_,
            "domain_amplification", JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get(),
            "infinity", JujutsucraftModMobEffects.INFINITY_EFFECT.get(),
            "six_eyes", JujutsucraftModMobEffects.SIX_EYES.get(),
            "physical_gifted", JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get());
    private static String modId;

    public final MinecraftServer server = new MinecraftServer();
    public ServerPlayer player = new ServerPlayer(server, "Player");
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<LivingEntity> npcs = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Game game = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            game.type(line);
        }
        game.stop();
    }

    /** Loads the mod once per run, then starts a server that the player joins. */
    public static synchronized Game start() throws Exception {
        if (modId == null) loadMod();
        return new Game();
    }

    private Game() {
        server.player = player;
        player.setMainHand(new ItemStack(new ItemMasterDomainAmplificationItem(), 4));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println("[Game] Player joined the game");
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        System.out.println("[Game] Player left the game");
    }

    // As Forge does: the mod found through its mods.toml, its mixin configs through its manifest, its @Mod class
    // constructed, each class of its own that carries @Mod.EventBusSubscriber registered, then the loading events.
    private static void loadMod() throws Exception {
        ClassLoader loader = Game.class.getClassLoader();
        Path root = Path.of(loader.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        try (Reader reader = Files.newBufferedReader(root.resolve("META-INF/mods.toml"))) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            modId = mods.get(0).get("modId");
        }
        try (InputStream in = Files.newInputStream(root.resolve("META-INF/MANIFEST.MF"))) {
            for (String config : new Manifest(in).getMainAttributes().getValue("MixinConfigs").split(",")) {
                Mixins.addConfiguration(config.trim());
            }
        }
        MinecraftForge.EVENT_BUS.register(JujutsucraftMod.class);
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
            }
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                type.getConstructor().newInstance();
                System.out.println("[Forge] constructed mod " + modId + " (" + type.getName() + ")");
            }
        }
        // Only subscriber classes whose modid names this mod are registered, and Dist is checked
        // as on a client. Forge also reads a blank modid as the mod that owns the class, so
        // classes left at the default "" are skipped here but not in Forge.
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modId) || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
            System.out.println("[Forge] " + type.getSimpleName() + " subscribed on the " + subscriber.bus() + " bus");
        }
        // Only FMLCommonSetupEvent and RegisterKeyMappingsEvent reach the mod bus. Forge also
        // posts its other loading events, such as FMLClientSetupEvent, so mod-bus handlers for
        // those never run here.
        MOD_BUS.post(new FMLCommonSetupEvent());
        MOD_BUS.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        KEY_MAPPINGS.forEach(mapping -> System.out.println("[Forge] key mapping " + mapping.getName() + " registered"));
    }

    /** One typed line. */
    public void type(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "op" -> player.permissionLevel = Integer.parseInt(words[1]);
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) tick();
                    System.out.println("[Game] time " + server.level.m_46467_());
                }
                case "key" -> press(words[1]);
                case "use" -> System.out.println("[Game] used the item: " + player.m_21120_(InteractionHand.MAIN_HAND).m_41720_()
                        .m_7203_(server.level, player, InteractionHand.MAIN_HAND));
                case "spawn" -> spawn(words);
                case "effect" -> System.out.println(who(words[1]).m_7292_(new MobEffectInstance(Objects.requireNonNull(EFFECTS.get(words[2]), "effect"),
                        words.length > 4 ? Integer.parseInt(words[4]) : 600, Integer.parseInt(words[3]), false, true))
                        ? "[Game] effect added" : "[Game] effect refused");
                case "var" -> setVariable(words[1], words[2]);
                case "attack" -> attack(words[1].equals("none") ? null : who(words[1]), who(words[2]), Float.parseFloat(words[3]), words.length > 4 ? words[4] : null);
                case "gt" -> Cxp3Procedure.execute(null, server.level, player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
                case "status" -> status(words.length > 1 ? who(words[1]) : player);
                case "respawn" -> {
                    // The new ServerPlayer is built from the old one without posting
                    // PlayerEvent.Clone or PlayerEvent.PlayerRespawnEvent. Forge posts both when a
                    // player respawns, so handlers that copy data across a death are not called
                    // here.
                    server.player = player = new ServerPlayer(server, player);
                    System.out.println("[Game] Player died and respawned");
                }
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line");
                    dispatcher.execute(line.substring(1), new CommandSourceStack(player, player.permissionLevel));
                }
            }
        } catch (CommandSyntaxException e) {
            System.out.println("[Chat] " + e.getMessage());
        } catch (Exception e) {
            System.out.println("[Game] cannot do '" + line + "' (" + e + ")");
            System.out.println(USAGE);
        }
    }

    // The client tick (where key presses are consumed), then the server's: the level's time, the player, the NPCs.
    private void tick() {
        // Only client and player tick events are posted. Forge also posts server and level tick
        // events on every tick, so handlers for those never run here.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        server.level.tickTime();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        player.tick();
        JujutsucraftMod.updatePlayer(player);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        player.f_19797_++;
        for (LivingEntity npc : npcs) {
            npc.tick();
            npc.f_19797_++;
        }
    }

    private void press(String key) {
        if (key.equals("da")) {
            KeyDomainAmplificationOnKeyPressedProcedure.execute(player);
            System.out.println("[Game] Domain Amplification is "
                    + (player.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get()) ? "on" : "off"));
        } else {
            KEY_MAPPINGS.stream().filter(mapping -> mapping.getName().equals("key.jjkaccurate." + key + "_toggle"))
                    .findFirst().orElseThrow().click();
        }
    }

    private void spawn(String[] words) throws Exception {
        Class<?> type;
        try {
            type = Class.forName("net.mcreator.jujutsucraft.entity." + words[1]);
        } catch (ClassNotFoundException e) {
            type = Class.forName("net.minecraft.world.entity.monster." + words[1]);
        }
        LivingEntity npc = (LivingEntity) type.getConstructor(Level.class).newInstance(server.level);
        if (npc instanceof JujutsuSorcererEntity sorcerer && words.length > 2) sorcerer.datapower = Integer.parseInt(words[2]);
        npcs.add(npc);
        System.out.println("[Game] spawned " + name(npc));
    }

    private LivingEntity who(String who) {
        return who.equals("player") ? player : npcs.get(Integer.parseInt(who) - 1);
    }

    private String name(LivingEntity entity) {
        return entity == player ? "Player" : "#" + (npcs.indexOf(entity) + 1) + " " + entity.getClass().getSimpleName();
    }

    private void setVariable(String name, String value) throws Exception {
        Object variables;
        Field field;
        try {
            variables = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
            field = variables.getClass().getField(name);
        } catch (NoSuchFieldException e) {
            variables = player.getCapability(JujutsucraftvModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
            field = variables.getClass().getField(name);
        }
        if (field.getType() == boolean.class) {
            field.setBoolean(variables, Boolean.parseBoolean(value));
        } else {
            field.setDouble(variables, Double.parseDouble(value));
        }
        System.out.println("[Game] " + name + " = " + field.get(variables));
    }

    private void attack(LivingEntity attacker, LivingEntity victim, float amount, String damageId) {
        String id = damageId != null ? damageId : attacker == player ? "player" : "mob";
        float health = victim.m_21223_();
        if (victim.m_6469_(new DamageSource(id, attacker, attacker), amount)) {
            System.out.println("[Game] " + name(victim) + " took " + (health - victim.m_21223_()) + " damage (" + id + ")");
        } else {
            System.out.println("[Game] the attack on " + name(victim) + " was cancelled");
        }
    }

    private void status(LivingEntity entity) throws Exception {
        System.out.println("[Status] " + name(entity) + ": health " + entity.m_21223_() + ", glowing " + entity.isGlowing());
        for (MobEffectInstance effect : entity.m_21220_()) System.out.println("  effect " + effect);
        if (entity != player) return;
        PlayerTeam team = server.level.m_6188_().m_83500_(player.m_6302_());
        System.out.println("  team " + (team == null ? "none" : team));
        for (Object variables : List.of(
                player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow(),
                player.getCapability(JujutsucraftvModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow())) {
            StringBuilder line = new StringBuilder("  variables");
            for (Field field : variables.getClass().getFields()) line.append(' ').append(field.getName()).append('=').append(field.get(variables));
            System.out.println(line);
        }
        System.out.println("  persistent data " + player.getPersistentData());
        System.out.println("  advancements done " + player.m_8960_().done());
        System.out.println("  held " + player.m_21120_(InteractionHand.MAIN_HAND));
        System.out.println("  particle circles " + DisplayparticleGeneratorCircleVProcedure.circles
                + ", last " + DisplayparticleGeneratorCircleVProcedure.lastCircle);
    }
}
