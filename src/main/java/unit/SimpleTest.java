/*
 * Manual round trip run from main: an Informer sends the plain string java1 and MyHandler prints
 * whatever the Listener delivers.
 */
package unit;

import adapter.Informer;
import adapter.Listener;

import rsb.Event;
import rsb.Handler;

public class SimpleTest {
    
    private class MyHandler implements Handler {
        
        public void internalNotify(Event e) {
            System.out.println("got value " + e.getData());
        }
    }
    
    public SimpleTest() {
        Informer<String> informer = new Informer<String>();
        new Listener<String>(new MyHandler());
        informer.send("java1");
        informer.shutdown();
        try {
            // Keeps the program alive two seconds so the listener has time to print the event.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
    public static void main(String[] args) {
        new SimpleTest();
    }
    
}
