/*
 * Lazily creates one Rebound spring system that the chat head and close button views take their
 * springs from. It also holds tension and friction presets that those views assign to their
 * springs.
 */
package com.telmetia.android.chathead.utils;

import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringConfigRegistry;
import com.facebook.rebound.SpringSystem;

public class SpringSystemHelper {

	public static SpringConfig notDragging = SpringConfig.fromOrigamiTensionAndFriction(190.0d, 20.0d);
	public static SpringConfig capturing = SpringConfig.fromOrigamiTensionAndFriction(100.0d, 10.0d);
	public static SpringConfig dragging = SpringConfig.fromOrigamiTensionAndFriction(0.0d, 1.5d);

    private SpringSystem springSystem;

	private static SpringSystemHelper instance;

    public SpringSystem getSpringSystem() {
        return springSystem;
    }

    private SpringSystemHelper() {
        springSystem = SpringSystem.create();

        SpringConfigRegistry.getInstance().addSpringConfig(dragging, "dragging mode");
        SpringConfigRegistry.getInstance().addSpringConfig(notDragging, "not dragging mode");
    }

	/**
	 * Built on the first call and reused afterwards, so every caller shares one spring system and
	 * the two registry entries are added once.
	 */
	public static SpringSystemHelper getInstance() {
		if (instance == null) {
			instance = new SpringSystemHelper();
		}

		return instance;
	}
}
