/*
 * Receives AWT action events for the pinyin demo applet; its handler body is empty, so events are
 * ignored.
 */
package unnamed;

import demo.Pinyin4jAppletDemo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class DemoActionListener implements ActionListener {

  private final Pinyin4jAppletDemo demo;

  public DemoActionListener(Pinyin4jAppletDemo demo) {
    this.demo = demo;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
  }

}
