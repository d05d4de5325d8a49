// Stand-in for pinyin4j's demo applet (the served pinyin4j jars leave the demo out): the app only holds one.
package demo;

/**
 * Empty here; pinyin4j's demo is a JApplet.
 */
public class Pinyin4jAppletDemo {
}
