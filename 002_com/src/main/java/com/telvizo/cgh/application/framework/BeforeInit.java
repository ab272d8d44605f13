package com.telvizo.cgh.application.framework;

/**
 * A start-up hook named in the BeforeInit section of the UI configuration: it runs
 * before the views and the menu bar are created. It is an AfterInit, so the UI manager
 * holds both kinds in one variable and calls setUIManager and doJob the same way.
 */
public abstract class BeforeInit extends AfterInit {
}
