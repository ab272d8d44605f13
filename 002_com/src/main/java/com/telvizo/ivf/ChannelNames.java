package com.telvizo.ivf;

/**
 * Enum for channel name declaration
 * 
 * 
 */
public enum ChannelNames {

	/**
	 * Each name gives the source of the first and second channel. GREEN_RED and RED_GREEN have
	 * their own strategy classes.
	 */
	RED_RED, RED_GREEN, GREEN_GREEN, GREEN_RED;
}
