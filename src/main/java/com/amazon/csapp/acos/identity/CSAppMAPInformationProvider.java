/*
 * Extends the MAP information provider without adding or overriding anything.
 */
package com.amazon.csapp.acos.identity;

import com.amazon.identity.auth.device.api.MAPInformationProvider;

public class CSAppMAPInformationProvider extends MAPInformationProvider {}
