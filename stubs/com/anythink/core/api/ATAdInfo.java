// Stand-in for the AnyThink ad SDK's ad info (outside ad service): the game reads nothing of it.
package com.anythink.core.api;

/**
 * Empty, unlike the SDK's ad info, which carries the ad's details.
 */
public final class ATAdInfo {
}
