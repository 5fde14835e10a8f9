package app.push.controller;

import app.push.PushRegistrar;

/**
 * Holds the registrar whose push channels it controls.
 */
public class PushController {

  public final PushRegistrar registrar;

  public PushController(PushRegistrar registrar) {
    this.registrar = registrar;
  }
}
