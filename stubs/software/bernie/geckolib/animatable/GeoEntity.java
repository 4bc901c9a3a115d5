package software.bernie.geckolib.animatable;

/** Stand-in for software.bernie.geckolib.animatable.GeoEntity (no game here): plain state only. */
public interface GeoEntity {
}
