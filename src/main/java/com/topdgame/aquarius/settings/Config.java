package com.topdgame.aquarius.settings;

import com.topdgame.aquarius.config.Settings;

/**
 * The same engine switches under the settings package; the static fields are inherited, so both
 * names reach one flag.
 */
public class Config extends Settings {
}
