// Smack 3.2.1's roster entry, written again here with the member the app's Smack had and 3.2.1 lacks: getPhone(), the
// phone in the contact's vCard (TEL/CELL). This class takes the place of the jar's; the rest is the jar's behaviour.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.packet.VCard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Holds one roster contact's user, name, subscription type and pending status, and finds its
 * groups by asking the roster which groups contain it; getPhone is an addition that Smack's public
 * RosterEntry lacks.
 */
public class RosterEntry {
    private String user;
    private String name;
    private RosterPacket.ItemType type;
    private RosterPacket.ItemStatus status;
    private String phone;
    private final Roster roster;
    private final Connection connection;

    RosterEntry(String user, String name, RosterPacket.ItemType type, RosterPacket.ItemStatus status, Roster roster,
            Connection connection) {
        this.user = user;
        this.name = name;
        this.type = type;
        this.status = status;
        this.roster = roster;
        this.connection = connection;
    }

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    /** The phone of the contact's vCard, loaded once; null when the vCard has none or can't be loaded. */
    public String getPhone() {
        // Only a found phone is kept, so while phone is null each call loads the vCard again.
        if (phone == null) {
            try {
                VCard vcard = new VCard();
                vcard.load(connection, user);
                phone = vcard.getPhoneHome("CELL");
            } catch (Exception e) {
                return null;
            }
        }
        return phone;
    }

    public Collection<RosterGroup> getGroups() {
        List<RosterGroup> groups = new ArrayList<RosterGroup>();
        for (RosterGroup group : roster.getGroups()) {
            if (group.contains(this)) {
                groups.add(group);
            }
        }
        return Collections.unmodifiableCollection(groups);
    }

    public RosterPacket.ItemType getType() {
        return type;
    }

    public RosterPacket.ItemStatus getStatus() {
        return status;
    }

    public String toString() {
        StringBuilder text = new StringBuilder(name != null ? name + ": " : "").append(user);
        String separator = " [";
        for (RosterGroup group : getGroups()) {
            text.append(separator).append(group.getName());
            separator = ", ";
        }
        return separator.equals(", ") ? text.append("]").toString() : text.toString();
    }

    public boolean equals(Object object) {
        return this == object || object instanceof RosterEntry && user.equals(((RosterEntry) object).getUser());
    }

    /** Same user, name, subscription and pending state. */
    public boolean equalsDeep(Object object) {
        if (!(object instanceof RosterEntry)) {
            return false;
        }
        RosterEntry other = (RosterEntry) object;
        return same(user, other.user) && same(name, other.name) && same(type, other.type)
                && same(status, other.status);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static RosterPacket.Item toRosterItem(RosterEntry entry) {
        RosterPacket.Item item = new RosterPacket.Item(entry.getUser(), entry.getName());
        item.setItemType(entry.getType());
        item.setItemStatus(entry.getStatus());
        for (RosterGroup group : entry.getGroups()) {
            item.addGroupName(group.getName());
        }
        return item;
    }
}
