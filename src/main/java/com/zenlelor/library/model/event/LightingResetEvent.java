package com.zenlelor.library.model.event;

/**
 * Posted when the edge lighting settings were reset to their defaults.
 */
public class LightingResetEvent {
}
