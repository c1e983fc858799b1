/*
 * Sends strings through the adapter's Informer and checks what the handlers given to its Listener
 * receive. Each handler queues the data of every event it is notified of. The test thread polls
 * that queue with a timeout, so delivery on another thread is awaited without a fixed sleep. The
 * second test also checks that a listener on a different scope receives nothing.
 */
package unit;

import adapter.Informer;
import adapter.Listener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;
import org.junit.internal.runners.JUnit4ClassRunner;
import org.junit.runner.RunWith;

import rsb.Event;
import rsb.Handler;

@RunWith(JUnit4ClassRunner.class)
public class RoundTripTest {
    
    private class MyHandler implements Handler {
        
        /**
         * The queue is unbounded and thread-safe, so internalNotify can add from the delivering
         * thread while the test thread polls.
         */
        private final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
        
        public void internalNotify(Event e) {
            received.add(e.getData());
        }
    }
    
    @Test
    public void stringOnConfiguredScope() throws InterruptedException {
        Informer<String> informer = new Informer<String>();
        MyHandler handler = new MyHandler();
        // The Listener is not stored; the test reads only its handler afterwards.
        new Listener<String>(handler);
        informer.send("java1");
        // poll returns null after two seconds without an event, which fails the assertion with an
        // expected-versus-null message.
        Assert.assertEquals("java1", handler.received.poll(2, TimeUnit.SECONDS));
    }
    
    @Test
    public void givenScopeReachesNoSibling() throws InterruptedException {
        Informer<String> informer = new Informer<String>("/unit/given");
        MyHandler given = new MyHandler();
        MyHandler sibling = new MyHandler();
        new Listener<String>(given, "/unit/given");
        new Listener<String>(sibling, "/unit/sibling");
        informer.send("scoped");
        Assert.assertEquals("scoped", given.received.poll(2, TimeUnit.SECONDS));
        // This waits only 500 ms, so an event that reached the sibling scope later than that would
        // not fail the test.
        Assert.assertNull(sibling.received.poll(500, TimeUnit.MILLISECONDS));
    }
    
}
