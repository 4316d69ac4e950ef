/*
 * Routes player chat and slash commands for the group chat feature. Every command passes through
 * onPlayerCommandPreprocess, which does one of four things: changes the player's selected chat
 * target in core.userSgroups, sends a whisper, sends a reply, or re-runs the command itself. It
 * always cancels the original event. Plain chat is cancelled too and re-sent by sendMsg to the
 * player's stored target, either as a broadcast to everyone or to one group's members.
 * SyntaxinateMsg fills a configured template for both paths, and replyTo links each whisper
 * recipient to their last sender so /r works.
 */
package groupchat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;

public class TiPerPlayerListener extends PlayerListener {

    private Core core;
    /**
     * Maps a whisper recipient's name to the name of whoever last whispered them; /r reads the
     * entry and clears it.
     */
    private HashMap<String, String> replyTo = new HashMap<String, String>();

    public TiPerPlayerListener(Core core) {
        this.core = core;
    }

    @Override
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {

        // The message is split on single spaces and the first token loses its slashes, so "/w Bob
        // hi" gives [w, Bob, hi].
        ArrayList<String> ar = new ArrayList<String>();
        ar.addAll(Arrays.asList(event.getMessage().split(" ")));
        ar.set(0, ar.get(0).replace("/", ""));
        // Group names are checked before the built-in words g, none, w and r, so a group with one
        // of those names takes the command. Switching is allowed only when the target group's
        // level is at most the level of the player's own group.
        if (core.groups.containsKey(ar.get(0))) {
            if(core.groups.get(ar.get(0)).lvl<=core.groups.get(core.getGroup(event.getPlayer().getName())).lvl){
            event.getPlayer().sendMessage(core.addColor("&purpleChat now changed to " + ar.get(0) + "."));
            core.userSgroups.put(event.getPlayer().getName(), ar.get(0));
            }else{
                event.getPlayer().sendMessage(core.addColor("&redYou dont have permissions to enter this chat."));
            }
        } else if ("g".equals(ar.get(0))) {
            // g selects the player's own group as the target; none selects the server-wide
            // broadcast.
            core.userSgroups.put(event.getPlayer().getName(), core.getGroup(event.getPlayer().getName()));
            event.getPlayer().sendMessage(core.addColor("&yellowYou have now enterd your group chat."));
        } else if ("none".equals(ar.get(0))) {
            core.userSgroups.put(event.getPlayer().getName(), "none");
            event.getPlayer().sendMessage(core.addColor("&yellowYou have now entered the general chat(the one that all see)."));
        } else if ("w".equals(ar.get(0))) {
            int count = 0;
            String pMsg = "";
            // count ends as the total number of tokens, and every token from the third on is
            // appended with a trailing space. Example: "/w Bob hi there" gives count 4 and pMsg
            // "hi there ", while "/w Bob" gives count 2 and the error.
            for (String s : ar) {
                if (++count >= 3) {
                    pMsg += s + " ";
                }
            }
            if (count < 3) {
                event.getPlayer().sendMessage(core.addColor("&redError: Not enough arguments, styntax: /w [player] [message]"));
            } else if (count >= 3) {
                // The recipient is matched by exact name among online players; if nobody matches,
                // nothing is sent and no error is shown. A delivered whisper records the sender so
                // the recipient can answer with /r.
                for (Player p : core.getServer().getOnlinePlayers()) {
                    if (p.getName() == null ? ar.get(1) == null : p.getName().equals(ar.get(1))) {
                        p.sendMessage(SyntaxinateMsg(core.config.getString("use.chat.private.syntax"), pMsg, "none", event.getPlayer()));
                        replyTo.put(p.getName(), event.getPlayer().getName());
                    }
                }
            }
        } else if ("r".equals(ar.get(0))) {
            // A reply uses tokens from the second on, so "/r ok" sends "ok ", and a bare "/r"
            // leaves count at 1. The mapping is removed once the reply reaches its target, so each
            // whisper allows one reply.
            if (replyTo.containsKey(event.getPlayer().getName())) {
                int count = 0;
                String pMsg = "";
                for (String s : ar) {
                    if (++count >= 2) {
                        pMsg += s + " ";
                    }
                }
                if (count >= 2) {
                    for (Player p : core.getServer().getOnlinePlayers()) {
                        if (p.getName() == null ? replyTo.get(event.getPlayer().getName()) == null : p.getName().equals(replyTo.get(event.getPlayer().getName()))) {
                            p.sendMessage(SyntaxinateMsg(core.config.getString("use.chat.private.syntax"), pMsg, "none", event.getPlayer()));
                            replyTo.remove(event.getPlayer().getName());
                        }
                    }
                } else {
                    event.getPlayer().sendMessage(core.addColor("&redThere isnt enough arguments, syntax: /r [message]"));
                }
            } else {
                event.getPlayer().sendMessage(core.addColor("&redThere is no one to reply to!"));
            }
        } else {
            // Any other command is run again through performCommand with its first slash removed.
            // The event is then cancelled below in every branch, so the server never handles the
            // original command message directly.
            event.getPlayer().performCommand(event.getMessage().replaceFirst("/", ""));
        }
        event.setCancelled(true);
    }

    @Override
    public void onPlayerChat(PlayerChatEvent event) {
        // The stored target is whatever the player last selected, or none as set on join.
        sendMsg(event, core.userSgroups.get(event.getPlayer().getName()));
        event.setCancelled(true);
    }

    private void sendMsg(PlayerChatEvent event, String targetGroup) {
        Player p = event.getPlayer();
        String msg = core.config.getString("use.chat.syntax");
        // Any target other than none uses the group syntax and reaches only that group's members
        // through group.sendMessage.
        if (!"none".equals(targetGroup)) {
            msg = core.config.getString("use.group.chat.syntax");
        }
        if ("none".equals(targetGroup)) {
            msg = SyntaxinateMsg(msg, event.getMessage(), "none", p);
            core.getServer().broadcastMessage(msg);
        } else {
            msg = SyntaxinateMsg(msg, event.getMessage(), targetGroup, p);
            core.groups.get(targetGroup).sendMessage(msg);
        }
    }

    private String SyntaxinateMsg(String syntax, String msg, String targetGroup, Player p) {
        // g is the sender's own group and supplies %grp% and %usrColor%. %trgGroup% and %grpColor%
        // come from the target group; when the target is none, they come from core.defaultGroup
        // and %trgGroup% is left empty.
        group g = core.groups.get(core.getGroup(p.getName()));
        syntax = syntax.replace("%usr%", p.getDisplayName());
        syntax = syntax.replace("%grp%", g.name);
        syntax = syntax.replace("%msg%", msg);
        if (!"none".equals(targetGroup)) {
            targetGroup = core.groups.get(targetGroup).name;
            syntax = syntax.replace("%trgGroup%", targetGroup);
        } else {
            targetGroup = core.defaultGroup;
            syntax = syntax.replace("%trgGroup%", "");
        }
        // Only the exact string "true" turns colour on. Each colour placeholder then becomes "&"
        // plus the group's general.color value, and addColor converts the codes; otherwise the
        // placeholders are simply removed.
        if ("true".equals(core.config.getString("use.chat.color"))) {
            syntax = syntax.replace("%usrColor%", "&" + g.get("general.color"));
            syntax = syntax.replace("%grpColor%", "&" + core.groups.get(targetGroup).get("general.color"));
            syntax = core.addColor(syntax);
        } else {
            syntax = syntax.replace("%usrColor%", "");
            syntax = syntax.replace("%grpColor%", "");
        }
        return syntax;
    }

    @Override
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Assigning the default group, resetting the selected target to none and saving users all
        // happen only when the welcome message is enabled.
        if ("true".equals(core.config.getString("use.player.wellcome.show"))) {
            event.getPlayer().sendMessage(core.addColor(core.config.getString("use.player.wellcome.message")));
            if (core.users.getString(event.getPlayer().getName() + ".group") == null) {
                core.users.set(event.getPlayer().getName() + ".group", core.defaultGroup);
            }
            core.userSgroups.put(event.getPlayer().getName(), "none");
            core.users.save();

        }
        // importPlayers runs on every join, with core.permImport passed through as its flag.
        if (core.permImport) {
            core.importPlayers(true);
        } else {
            core.importPlayers(false);
        }
    }
}
