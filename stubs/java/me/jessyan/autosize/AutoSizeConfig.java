// Stand-in for AndroidAutoSize's AutoSizeConfig (me.jessyan, served by no registry; it rescales
// screen density to a design width). This one leaves the density as the device has it, so there is
// no font scale to include or exclude.
package me.jessyan.autosize;

public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setExcludeFontScale(boolean exclude) {
        return this;
    }
}
