package stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for what Android does and Robolectric's resource lookup doesn't: Android's
 * getIdentifier accepts a name written as a reference ("@drawable/reddot"); this shadow drops the
 * '@' before Robolectric looks the name up. Everything else stays Robolectric's ShadowResources.
 */
@Implements(Resources.class)
public class ShadowResourcesName extends ShadowResources {
    @RealObject
    Resources resources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        String plain = name != null && name.startsWith("@") ? name.substring(1) : name;
        return reflector(ResourcesReflector.class, resources).getIdentifier(plain, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
