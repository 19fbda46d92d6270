/*
 * Hooks the start of team deletion in the teams manager so that any per-player quest progress kept
 * on that team's quest data is wiped before the team is removed. It returns without effect when no
 * server quest file is loaded, when the team or its id is null, or when the team has no quest
 * data.
 */
package net.jalvoto.perplayerquests.mixin;

import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbteams.data.AbstractTeam;

import java.util.UUID;

import net.jalvoto.perplayerquests.progression.IPerPlayerStore;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "dev/ftb/mods/ftbteams/data/TeamManagerImpl", remap = false)
public abstract class TeamDeletionCleanupMixin {
    @Inject(method = "deleteTeam(Ldev/ftb/mods/ftbteams/data/AbstractTeam;)V", at = @At("HEAD"), remap = false)
    private void ppq$clearPerPlayerOnDelete(AbstractTeam team, CallbackInfo ci) {
        ServerQuestFile file = ServerQuestFile.INSTANCE;
        if (file == null || team == null) return;
        UUID teamId = team.getId();
        if (teamId == null) return;
        // Fetch TeamData without auto-create
        TeamData data = file.getNullableTeamData(teamId);
        if (data instanceof IPerPlayerStore store) {
            store.mqt$clearEverything();
        }
    }
}
