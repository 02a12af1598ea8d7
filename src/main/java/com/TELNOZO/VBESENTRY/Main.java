/*
 * Application entry class, taking all its behaviour from MMFRuntime unchanged.
 */
package com.TELNOZO.VBESENTRY;

import Runtime.MMFRuntime;

public class Main extends MMFRuntime {}
