/*
 * Checks how config.yml is completed and migrated and how messages are chosen. User values survive
 * the update, and old message and prefix entries move into lang/en.yml. Each player gets text in
 * their client locale or in the default language, and titles.mode picks title, chat or both.
 */
package com.example.advancedspawn;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Jobs 2, 3 and 15: config update, legacy messages, languages and titles. */
public class MessagesTest extends ServerTest {

    @Test
    public void missingOptionsAddedAndUserValuesKept() throws Exception {
        start("teleport:\n  cooldown-seconds: 9");
        // The user's 9 is kept, while the missing delay-seconds arrives with the bundled 3.
        has(read("config.yml"), "delay-seconds: 3", "cooldown-seconds: 9");
    }

    @Test
    public void legacyMessagesMoveToLanguageFile() throws Exception {
        start("prefix: '<Old> '\nmessages:\n  spawn-set: Old spawn set\njoin:\n  first-join-message: Hi {player}");
        has(read("lang/en.yml"), "Old spawn set");
        // The pattern matches if any line starts with messages:, prefix: or an indented
        // first-join-message:, so all three old keys must be gone.
        assertFalse(read("config.yml").matches("(?s)(.*\n)?(messages|prefix|  first-join-message):.*"));
        has(run("join Steve", "op Steve", "Steve /setspawn"), "[Steve] <Old> Hi Steve", "[Steve] <Old> Old spawn set");
    }

    @Test
    public void eachPlayerGetsTheirLanguage() throws Exception {
        start("language:\n  default: ru");
        // de_de has no language file, so Hans gets the default ru, as the console does.
        has(run("join Pierre fr_fr", "join Juan es_ES", "join Hans de_de", "Pierre /back", "Juan /back", "Hans /back", "/spawn"),
                "[Pierre] [Spawn] Aucun endroit où revenir.", "[Juan] [Spawn] No hay ningún lugar al que volver.",
                "[Hans] [Spawn] Некуда возвращаться.", "[console] [Spawn] Это могут только игроки.");
    }

    @Test
    public void titleModes() throws Exception {
        start("titles:\n  mode: TITLE");
        String out = run("join Steve", "op Steve", "Steve /setspawn", "Steve /spawn");
        // Title lines print as title | subtitle, and the subtitle is empty here.
        has(out, "[Steve title] Teleporting in 3 s. Do not move. | ");
        assertFalse(out.contains("[Steve] [Spawn] Teleporting"));
        has(set("titles.mode", "BOTH") + run("Steve /spawn"),
                "[Steve title] You are already teleporting. | \n[Steve] [Spawn] You are already");
        out = set("titles.mode", "CHAT") + run("Steve /spawn");
        has(out, "[Steve] [Spawn] You are already");
        assertFalse(out.contains("title]"));
    }
}
