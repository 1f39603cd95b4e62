/*
 * Drives KeyboardShortcuts through the real AWT keyboard focus manager in headless mode, sending
 * synthetic key events and counting how often registered actions run. Shortcuts live in static
 * state shared by all tests, so each test removes what it added in a finally block, sets the
 * enabled flag it needs and uses its own key. The tests show that an action runs on key release,
 * only for its exact modifier set, and that registration returns an id used for removal.
 */
package fr.pelnenia.impact.core;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventTopicSubscriber;
import org.junit.jupiter.api.Test;

class KeyboardShortcutsTest {

    static {
        // Set in a static block so the property is in place before any test creates a component or
        // reaches the focus manager.
        System.setProperty("java.awt.headless", "true");
    }

    private static final int CTRL = KeyEvent.CTRL_DOWN_MASK;

    // dispatchEvent runs the registered KeyEventDispatchers (dispatchKeyEvent alone does not).
    private static void send(int id, int modifiers, int key) {
        // A bare anonymous Component serves as the event source and is never shown. The key char
        // is undefined, so only the key code and modifiers describe the key.
        KeyEvent event = new KeyEvent(new Component() {}, id, 0L, modifiers, key, KeyEvent.CHAR_UNDEFINED);
        KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(event);
    }

    private static void release(int modifiers, int key) {
        send(KeyEvent.KEY_RELEASED, modifiers, key);
    }

    @Test
    void enabledShortcutRunsOnReleaseOfItsExactCombination() {
        KeyboardShortcuts.enableShortcuts(true);
        AtomicInteger runs = new AtomicInteger();
        String id = KeyboardShortcuts.addKeyboardShorcut("count", true, false, false, KeyEvent.VK_K, runs::incrementAndGet);
        try {
            // The press alone must not run the action, and a release with Shift added is not the
            // registered Ctrl+K combination.
            send(KeyEvent.KEY_PRESSED, CTRL, KeyEvent.VK_K);
            release(CTRL | KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_K);
            assertEquals(0, runs.get());
            release(CTRL, KeyEvent.VK_K);
            assertEquals(1, runs.get());
        } finally {
            KeyboardShortcuts.removeKeyboardShorcut(id);
        }
    }

    @Test
    void disabledShortcutsRunOnlyAlwaysActiveOnes() {
        KeyboardShortcuts.enableShortcuts(false);
        AtomicInteger plain = new AtomicInteger();
        AtomicInteger always = new AtomicInteger();
        String plainId = KeyboardShortcuts.addKeyboardShorcut("plain", true, false, false, KeyEvent.VK_M, plain::incrementAndGet);
        // The trailing true marks this shortcut as always active, so it runs even while shortcuts
        // are disabled.
        String alwaysId = KeyboardShortcuts.addKeyboardShorcut("always", true, false, false, KeyEvent.VK_N, always::incrementAndGet, true);
        try {
            release(CTRL, KeyEvent.VK_M);
            release(CTRL, KeyEvent.VK_N);
            assertEquals(0, plain.get());
            assertEquals(1, always.get());
        } finally {
            KeyboardShortcuts.removeKeyboardShorcut(plainId);
            KeyboardShortcuts.removeKeyboardShorcut(alwaysId);
        }
    }

    @Test
    void secondShortcutOnSameCombinationThrows() {
        String id = KeyboardShortcuts.addKeyboardShorcut("first", true, false, false, KeyEvent.VK_P, () -> {});
        try {
            // A second action on Ctrl+P is refused while the first is still registered.
            assertThrows(RuntimeException.class,
                    () -> KeyboardShortcuts.addKeyboardShorcut("second", true, false, false, KeyEvent.VK_P, () -> {}));
        } finally {
            KeyboardShortcuts.removeKeyboardShorcut(id);
        }
    }

    @Test
    void executionMessageReachesEventBus() throws Exception {
        KeyboardShortcuts.enableShortcuts(true);
        CountDownLatch received = new CountDownLatch(1);
        // The message may arrive after the release call returns, so the latch waits for it with a
        // timeout instead of checking at once.
        EventTopicSubscriber<Object> subscriber = (topic, data) -> {
            if ("Execute Keyboard shortcut <publish>".equals(data))
                received.countDown();
        };
        EventBus.subscribe(KeyboardShortcuts.EVENT_BUS_KS_EXECUTED, subscriber);
        String id = KeyboardShortcuts.addKeyboardShorcut("publish", true, false, false, KeyEvent.VK_Q, () -> {});
        try {
            release(CTRL, KeyEvent.VK_Q);
            assertTrue(received.await(5, TimeUnit.SECONDS));
        } finally {
            KeyboardShortcuts.removeKeyboardShorcut(id);
            EventBus.unsubscribe(KeyboardShortcuts.EVENT_BUS_KS_EXECUTED, subscriber);
        }
    }

    @Test
    void removedShortcutNoLongerRunsAndCanBeAddedAgain() {
        KeyboardShortcuts.enableShortcuts(true);
        AtomicInteger removed = new AtomicInteger();
        AtomicInteger added = new AtomicInteger();
        String id = KeyboardShortcuts.addKeyboardShorcut("removed", true, false, false, KeyEvent.VK_L, removed::incrementAndGet);
        // remove returns true when the id was registered.
        assertTrue(KeyboardShortcuts.removeKeyboardShorcut(id));
        release(CTRL, KeyEvent.VK_L);
        assertEquals(0, removed.get());
        id = KeyboardShortcuts.addKeyboardShorcut("added", true, false, false, KeyEvent.VK_L, added::incrementAndGet);
        try {
            release(CTRL, KeyEvent.VK_L);
            assertEquals(0, removed.get());
            assertEquals(1, added.get());
        } finally {
            KeyboardShortcuts.removeKeyboardShorcut(id);
        }
    }
}
