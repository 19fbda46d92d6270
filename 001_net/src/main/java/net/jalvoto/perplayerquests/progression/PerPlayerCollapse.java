package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.Excludable;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;
import dev.ftb.mods.ftbteams.api.Team;
import dev.ftb.mods.ftbteams.api.client.KnownClientPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;
import net.jalvoto.perplayerquests.api.IPerPlayerObject;

/** Collapses the "does the whole TEAM have it?" question into one truth per QuestObject. */
public final class PerPlayerCollapse {
    private PerPlayerCollapse() {}

    /**
     * Per-member predicate, backed by the store's started or completed lookup.
     */
    private interface MemberCheck { boolean test(IPerPlayerStore store, UUID member, long objectId); }

    /** Team-wide completion of {@code object} under its collapse rule (ANY or all members). */
    public static boolean isCompletedCollapsed(TeamData teamData, QuestObject object) {
        return collapsed(teamData, object, IPerPlayerStore::mqt$isPerPlayerCompleted);
    }

    public static boolean isStartedCollapsed(TeamData teamData, QuestObject object) {
        return collapsed(teamData, object, IPerPlayerStore::mqt$isPerPlayerStarted);
    }

    /**
     * ANY passes as soon as one non-excluded member passes. The other rule needs every
     * non-excluded member to pass, so a team whose members are all excluded passes. A store or
     * object without per-player support always yields false.
     */
    private static boolean collapsed(TeamData teamData, QuestObject object, MemberCheck check) {
        if (!(teamData instanceof IPerPlayerStore store)) return false;
        if (!(object instanceof IPerPlayerObject ppo)) return false;
        IPerPlayerObject.Collapse rule = ppo.mqt$getCollapse();
        boolean serverSide = teamData.getFile() != null && teamData.getFile().isServerSide();
        // ANY considers online members only; offline members can never satisfy it.
        if (rule == IPerPlayerObject.Collapse.ANY) {
            if (serverSide) {
                Collection<class_3222> members = teamData.getOnlineMembers();
                // Nobody online means false, even if an offline member already finished it.
                if (members.isEmpty()) return false;
                for (class_3222 p : members) {
                    UUID id = p.method_5667();
                    if (isExcludedFor(store, teamData, object, id)) continue; // excluded is not a veto
                    if (check.test(store, id, object.id)) return true;
                }
                return false;
            }
            List<UUID> members = clientOnlineTeamMembers(teamData.getTeamId());
            if (members.isEmpty()) return false;
            for (UUID id : members) {
                if (isExcludedFor(store, teamData, object, id)) continue;
                if (check.test(store, id, object.id)) return true;
            }
            return false;
        }
        // The all-members rule walks the full roster, so offline members can block.
        if (serverSide) {
            Set<UUID> members = allTeamMembers(teamData);
            // Null means the team isn't registered; an empty roster takes the same fallback.
            if (members == null || members.isEmpty()) {
                // No team roster available: fall back to the online members.
                Collection<class_3222> online = teamData.getOnlineMembers();
                if (online.isEmpty()) return false;
                for (class_3222 p : online) {
                    UUID id = p.method_5667();
                    if (isExcludedFor(store, teamData, object, id)) continue;
                    if (check.test(store, id, object.id)) continue;
                    return false;                 // someone hasn't cleared it
                }
                return true;
            }
            for (UUID id : members) {
                if (isExcludedFor(store, teamData, object, id)) continue; // excluded members are not blockers
                if (check.test(store, id, object.id)) continue;
                return false; // someone has not cleared it
            }
            return true;
        }
        List<UUID> clientMembers = clientAllTeamMembers(teamData.getTeamId());
        if (clientMembers.isEmpty()) {
            // No known team members on the client: fall back to the online members.
            List<UUID> online = clientOnlineTeamMembers(teamData.getTeamId());
            if (online.isEmpty()) return false;
            for (UUID id : online) {
                if (isExcludedFor(store, teamData, object, id)) continue;
                if (check.test(store, id, object.id)) continue;
                return false;
            }
            return true;
        }
        for (UUID id : clientMembers) {
            if (isExcludedFor(store, teamData, object, id)) continue;
            if (check.test(store, id, object.id)) continue;
            return false;
        }
        return true;
    }

    /**
     * Is {@code object} excluded by another questline for {@code member}? Dependency resolution is
     * forced to each peer in turn: {@code member} alone with the PER_ACTOR scope, every team member
     * with TEAM, so nothing is collapsed inside the check.
     */
    static boolean isExcludedFor(IPerPlayerStore store, TeamData teamData,
                                                QuestObject object, UUID member) {
        // Objects that aren't Excludable are never excluded, so every member counts.
        if (!(object instanceof Excludable)) return false;
        boolean perActor = ((IPerPlayerObject) object).mqt$getExclusivityScope() == IPerPlayerObject.ExclusivityScope.PER_ACTOR;
        for (UUID peer : perActor ? List.of(member) : teamMembers(teamData)) {
            // The forced actor must be set before the exclusion check. The finally clears it so an
            // exception cannot leak it into later checks.
            store.ppq$beginForceActorDeps(peer);
            try {
                if (teamData.isExcludedByOtherQuestline(object)) return true;
            } finally {
                store.ppq$endForceActorDeps();
            }
        }
        return false;
    }

    /**
     * Team member ids: the full roster when known, otherwise the online members.
     */
    public static List<UUID> teamMembers(TeamData teamData) {
        boolean serverSide = teamData.getFile() != null && teamData.getFile().isServerSide();
        if (serverSide) {
            Set<UUID> members = allTeamMembers(teamData);
            // The roster comes back unmodifiable and the fallback list mutable, so callers must
            // not modify the result.
            if (members != null && !members.isEmpty()) return List.copyOf(members);
            List<UUID> online = new ArrayList<>();
            for (class_3222 p : teamData.getOnlineMembers()) online.add(p.method_5667());
            return online;
        }
        List<UUID> clientMembers = clientAllTeamMembers(teamData.getTeamId());
        if (!clientMembers.isEmpty()) return clientMembers;
        return clientOnlineTeamMembers(teamData.getTeamId());
    }

    /** SERVER: full team roster from FTBTeams, or null if the team isn't registered. */
    private static Set<UUID> allTeamMembers(TeamData teamData) {
        return FTBTeamsAPI.api().getManager().getTeamByID(teamData.getTeamId())
                .map(Team::getMembers)
                .orElse(null);
    }

    /** CLIENT: ids of all known players on the same team, from FTBTeams' client registry. */
    private static List<UUID> clientAllTeamMembers(UUID teamId) {
        // Known players include offline ones; clientOnlineTeamMembers narrows this by the online
        // flag.
        List<UUID> out = new ArrayList<>();
        for (KnownClientPlayer p : FTBTeamsAPI.api().getClientManager().knownClientPlayers()) {
            if (p.teamId().equals(teamId)) out.add(p.id());
        }
        return out;
    }

    /** CLIENT: ids of players the client registry flags online on the same team. */
    private static List<UUID> clientOnlineTeamMembers(UUID teamId) {
        List<UUID> out = new ArrayList<>();
        for (KnownClientPlayer p : FTBTeamsAPI.api().getClientManager().knownClientPlayers()) {
            if (p.teamId().equals(teamId) && p.online()) out.add(p.id());
        }
        return out;
    }
}
