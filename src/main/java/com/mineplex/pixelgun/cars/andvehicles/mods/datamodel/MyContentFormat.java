package com.mineplex.pixelgun.cars.andvehicles.mods.datamodel;

/**
 * The kind of a content: what the game imports (MCPACK, MCWORLD, MCADDON, SKIN), a place to launch
 * (ROBLOX) or a video call (VIDEOCALL)
 */
public enum MyContentFormat {
    MCPACK, MCWORLD, MCADDON, SKIN, ROBLOX, VIDEOCALL
}
