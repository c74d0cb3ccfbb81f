/*
 * Stand-in for the cocos2d-x engine's helper (the engine is not rebuilt): only the listener type
 * that the activity implements.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

	public interface Cocos2dxHelperListener {
	}
}
