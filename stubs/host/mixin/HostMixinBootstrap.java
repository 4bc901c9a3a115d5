package host.mixin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

/** Stand-in for the loader's Mixin service bootstrap: names {@link HostMixinService}. */
public final class HostMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "TwitchVote host";
    }

    @Override
    public String getServiceClassName() {
        return HostMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
