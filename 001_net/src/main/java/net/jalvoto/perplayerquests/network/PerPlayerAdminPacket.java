/*
 * Carries one admin action from client to server: an Action, a target UUID and an object id. The
 * record encodes itself through write and read, and on receipt the decoded packet goes to
 * PerPlayerAdminHandler once the sender has been checked.
 */
package net.jalvoto.perplayerquests.network;

import dev.architectury.networking.NetworkManager;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.jalvoto.perplayerquests.progression.PerPlayerAdminHandler;

public record PerPlayerAdminPacket(PerPlayerAdminPacket.Action action, UUID target, long objectId) implements class_8710 {
    public enum Action { RESET, COMPLETE, RELEASE_UNIQUE, RESET_GLOBAL, RESET_ALL }

    public static final class_2960 ID = class_2960.method_60655("perplayerquests", "per_player_admin");
    public static final class_8710.class_9154<PerPlayerAdminPacket> TYPE = new class_8710.class_9154<>(ID);
    public static final class_9139<class_2540, PerPlayerAdminPacket> STREAM_CODEC =
            class_9139.method_56437((buf, p) -> write(buf, p), PerPlayerAdminPacket::read);

    /**
     * Field order on the wire is action, target, objectId; read must consume them in exactly this
     * order.
     */
    public static void write(class_2540 buf, PerPlayerAdminPacket p) {
        buf.method_10817(p.action());
        buf.method_10797(p.target());
        buf.method_52974(p.objectId());
    }

    public static PerPlayerAdminPacket read(class_2540 buf) {
        // Java evaluates constructor arguments left to right, which is what makes these three
        // inline reads follow the write order.
        return new PerPlayerAdminPacket(buf.method_10818(Action.class), buf.method_10790(), buf.readLong());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    public static void handle(PerPlayerAdminPacket self, NetworkManager.PacketContext ctx) {
        // Packets whose context player is not a class_3222 are dropped without reply; otherwise
        // the handler runs later via ctx.queue, holding the sender captured here.
        if (ctx.getPlayer() instanceof class_3222 sender) {
            ctx.queue(() -> PerPlayerAdminHandler.handle(sender, self));
        }
    }
}
