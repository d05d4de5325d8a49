/*
 * Keeps a fixed reference to the demo applet given at construction.
 */
package unnamed;

import demo.Pinyin4jAppletDemo;

public final class AppletDemoHolder {

  private final Pinyin4jAppletDemo demo;

  public AppletDemoHolder(Pinyin4jAppletDemo demo) {
    this.demo = demo;
  }

}
