/*
 * Round trip through the adapter classes: an Informer publishes a SimpleString holding biff1, a
 * Listener passes each received event to MyHandler, and after a fixed wait the test checks that
 * the value arrived.
 */
package unit;

import adapter.Informer;
import adapter.Listener;

import org.junit.Assert;
import org.junit.Test;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.runner.RunWith;

import protobuf.SimpleStringProtos;

import rsb.Event;
import rsb.Handler;

@RunWith(JUnit4ClassRunner.class)
public class InformerTest {
    
    /**
     * Set by the handler and read by the test thread, so volatile makes that write visible there.
     */
    private volatile String received;
    
    private class MyHandler implements Handler {
        public void internalNotify(Event e) {
            SimpleStringProtos.SimpleString line = (SimpleStringProtos.SimpleString) e.getData();
            System.out.println(line);
            received = line.getValue();
            Assert.assertEquals(line.getValue(), "biff1");
        }
    }
    
    @Test
    public void quickTest() {
        Informer<SimpleStringProtos.SimpleString> informer = new Informer<SimpleStringProtos.SimpleString>();
        new Listener<SimpleStringProtos.SimpleString>(new MyHandler());
        Assert.assertTrue(informer.spreadIsRunning());
        SimpleStringProtos.SimpleString.Builder ss = SimpleStringProtos.SimpleString.newBuilder();
        ss.setValue("biff1");
        informer.send(ss.build());
        informer.shutdown();
        try {
            // Fixed two-second wait for delivery; an event arriving later leaves received null and
            // fails the final check.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Assert.assertEquals("biff1", received);
    }
    
}
