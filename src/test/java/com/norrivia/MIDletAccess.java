package com.norrivia;
import unnamed.Navigator;
final class MIDletAccess { static Navigator navigator() { return MainMIDlet.navigator; } }
