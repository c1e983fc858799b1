/*
 * Registers MyHandler for SimpleString events and keeps the test alive so each event that arrives
 * is printed; the test sends nothing itself.
 */
package unit;

import adapter.Listener;

import org.junit.Test;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.runner.RunWith;

import protobuf.SimpleStringProtos;

import rsb.Event;
import rsb.Handler;

@RunWith(JUnit4ClassRunner.class)
public class ListenerTest {
    
    public class MyHandler implements Handler {
        
        public void internalNotify(Event e) {
            SimpleStringProtos.SimpleString line = (SimpleStringProtos.SimpleString) e.getData();
            System.out.println(line);
        }
    }
    
    @Test
    public void quickTest() {
        new Listener<SimpleStringProtos.SimpleString>(new MyHandler());
        
        try {
            // Loops until the thread is interrupted, so the test never finishes on its own.
            while (true) {
                Thread.sleep(2000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    
}
