package com.fenlano.sdk;

public final class R {
  private R() {}
}
