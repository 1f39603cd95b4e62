/*
 * Keeps a global table of keyboard shortcuts, each a modifier set plus key code, and binds each
 * one to the AWT focus manager. Adding a shortcut builds an id from its key combination and
 * rejects duplicates. It then registers a dispatcher that runs the given Runnable when that exact
 * combination is released. Shortcuts run only while the static enable flag is on, unless they are
 * marked always active.
 */
package fr.pelnenia.impact.core;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import org.bushe.swing.event.EventBus;

public class KeyboardShortcuts {

    /**
     * Read by every dispatcher on each matching key release, so toggling it affects shortcuts
     * already registered.
     */
    private static boolean enableShortcuts = false;

    public static final String EVENT_BUS_KS_EXECUTED = "KeyboardShortcut";

    /**
     * Holds one shortcut's settings plus the dispatcher, which removeKeyboardShorcut needs in
     * order to unregister it.
     */
    private static class KS {

        public final String shortcutDescription;
        public final boolean ctrl;
        public final boolean alt;
        public final boolean shift;
        public final int keyEvent;
        public final boolean alwaysActive;
        public final boolean diffuseMessage;
        public KeyEventDispatcher dispatcher;

        public KS(String shortcutDescription, boolean ctrl, boolean alt, boolean shift, int keyEvent, boolean alwaysActive, boolean diffuseMessage) {
            this.shortcutDescription = shortcutDescription;
            this.ctrl = ctrl;
            this.alt = alt;
            this.shift = shift;
            this.keyEvent = keyEvent;
            this.alwaysActive = alwaysActive;
            this.diffuseMessage = diffuseMessage;
        }

        /**
         * The id covers only the modifiers and key code, not the description, so two descriptions
         * on the same keys clash. For example, CTRL+S gives
         * "ctrl:true;alt:false;shift:false;keyEvent:83".
         */
        public String getId() {
            return "ctrl:"+ctrl+";alt:"+alt+";shift:"+shift+";keyEvent:"+keyEvent;
        }

        public String getShortcutDescription() {
            return shortcutDescription;
        }

        public boolean isCtrl() {
            return ctrl;
        }

        public boolean isAlt() {
            return alt;
        }

        public boolean isShift() {
            return shift;
        }

        public int getKeyEvent() {
            return keyEvent;
        }

        public boolean isAlwaysActive() {
            return alwaysActive;
        }

        public boolean isDiffuseMessage() {
            return diffuseMessage;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (isCtrl())
                sb.append("CTRL+");
            if (isAlt())
                sb.append("ALT+");
            if (isShift())
                sb.append("SHIFT+");

            sb.append(KeyEvent.getKeyText(getKeyEvent()));

            // Pads the key text and description into fixed-width columns so the listing lines up.
            return String.format("%-30s : %-60s { AlwaysActive:%-5b, isDiffuseMsg:%-5b }",
                    sb.toString(),
                    getShortcutDescription(),
                    isAlwaysActive(),
                    isDiffuseMessage());
        }

    }

    /**
     * Declared before the static block below, so it is already set when that block adds the first
     * shortcut.
     */
    private static Map<String, KS> ksMap = new HashMap<>();

    static {
        // Registers CTRL+ALT+SHIFT+Home as always active, so the listing works even while
        // shortcuts are disabled, and it publishes no bus message.
        KeyboardShortcuts.addKeyboardShorcut("Display all keyboard shortcut",
                true,true, true,
                KeyEvent.VK_HOME, new Runnable() {
                    @Override
                    public void run() {
                        KeyboardShortcuts.displayAllShortcuts();
                    }
                }, true, false);
    }

    /**
     * Removes the map entry and the dispatcher registered by add.
     */
    public static boolean removeKeyboardShorcut(String shortcutId) {
        // Uses the id returned by addKeyboardShorcut, and returns false for an unknown id.
        KS ks = ksMap.remove(shortcutId);
        if (ks != null)
            KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(ks.dispatcher);
        return ( ks != null );
    }

    public static void enableShortcuts(boolean enable) {
        enableShortcuts = enable;
    }

    public static String addKeyboardShorcut(
            final String shortcutDescription,
            final boolean ctrl, final boolean alt, final boolean shift, final int keyEvent,
            final Runnable runnable) {
        // Defaults to a shortcut that obeys the enable flag.
        return addKeyboardShorcut(shortcutDescription, ctrl, alt, shift, keyEvent, runnable, false);
    }

    public static String addKeyboardShorcut(
            final String shortcutDescription,
            final boolean ctrl, final boolean alt, final boolean shift, final int keyEvent,
            final Runnable runnable,
            final boolean alwaysActive) {
        // Defaults to publishing an EventBus message on each run.
        return addKeyboardShorcut(shortcutDescription, ctrl, alt, shift, keyEvent, runnable, alwaysActive, true);
    }

    public static String addKeyboardShorcut(
            final String shortcutDescription,
            final boolean ctrl, final boolean alt, final boolean shift, final int keyEvent,
            final Runnable runnable,
            final boolean alwaysActive,
            final boolean diffuseMessage) {

        KS ks = new KS(shortcutDescription, ctrl, alt, shift, keyEvent, alwaysActive, diffuseMessage);

        // Before throwing, logs the rejected shortcut and the whole current set to show which
        // combination clashes.
        if (ksMap.containsKey(ks.getId())){
            LogSettings.printLn("Try to add : ");
            LogSettings.printLn(ks);
            LogSettings.printLn("Current keyboard shortcuts set:");
            displayAllShortcuts();

            throw new RuntimeException("Keyboard shortcut combinaison already used !");
        }

        ksMap.put(ks.getId(), ks);

        // The dispatcher is stored in the KS while it is registered, so later removal can pass the
        // same instance.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(ks.dispatcher = new KeyEventDispatcher() {

            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                // Modifiers must match exactly, so CTRL+SHIFT+S does not fire a CTRL+S shortcut.
                if (e.isAltDown()==alt && e.isControlDown()==ctrl && e.isShiftDown()==shift) {
                    // Reacting only on release means holding a key down fires the shortcut once.
                    if (e.getID() == KeyEvent.KEY_RELEASED) {
                        if (e.getKeyCode() == keyEvent) {

                            // A disabled shortcut logs a hint on each release and lets the event
                            // continue.
                            if (enableShortcuts || alwaysActive) {
                                String s = "Execute Keyboard shortcut <"+shortcutDescription+">";
                                if (diffuseMessage)
                                    EventBus.publish(KeyboardShortcuts.EVENT_BUS_KS_EXECUTED, s);
                                LogSettings.printLn(s);

                                runnable.run();
                                // Returning true consumes the event, so focused components do not
                                // also receive it.
                                return true;
                            } else {
                                LogSettings.printLn("Keyboard shortcuts disabled; to enable them, activate EnableKeyboardShortcuts mode (cf application.properties)");
                            }
                        }
                    }
                }

                // Any event that does not match passes on to other dispatchers and the focused
                // component.
                return false;
            }

        });

        return ks.getId();
    }


    /**
     * Walks a HashMap, so the order of the listed shortcuts is unspecified.
     */
    private static void displayAllShortcuts() {
        LogSettings.printLn("-------------------- Keyboard shortcuts -----------------------");
        for (KS ks : ksMap.values()) {
            System.err.println(ks);
        }
        LogSettings.printLn("----------------- END of Keyboard shortcuts -------------------");
    }
}
