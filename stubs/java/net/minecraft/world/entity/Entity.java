// Stand-in for Minecraft's Entity (part of the stand-in game in stubs/, not Mojang's code), with Forge's additions
// (persistent data, capabilities). Entities stand still at 0, 64, 0.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
    public int f_19797_;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();
    private boolean glowing;

    public Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level.server;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public String m_6302_() {
        return uuid.toString();
    }

    public double m_20185_() {
        return 0.0D;
    }

    public double m_20186_() {
        return 64.0D;
    }

    public double m_20189_() {
        return 0.0D;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /**
     * Writes only ForgeData; Minecraft also saves position, motion, UUID and other fields.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("ForgeData", persistentData);
        return tag;
    }

    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean isGlowing() {
        return glowing;
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        // Creates any capability on first request; Forge returns empty unless a provider attached
        // it.
        return new LazyOptional<>((T) capabilities.computeIfAbsent(capability, Capability::create));
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return getCapability(capability);
    }
}
