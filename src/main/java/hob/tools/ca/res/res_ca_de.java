package hob.tools.ca.res;

import hob.tools.HashtableResourceBundle;

public final class res_ca_de extends HashtableResourceBundle
{
  protected final void getContents ()
  {
    put ("\u0001", "  -> ignoriert");
    put ("\u0002", "Ausnahme während Setup des Loggings: ");
    put ("\u0003", "Update des Loggings");
    put ("\u0004", "Ausnahme während Update des Loggings: ");
    put ("\u0005", "Überprüfung der JavaVirtualMachine");
    put ("\u0006", " fehlgeschlagen: ");
    put ("\u0007", "Ausführung wird gestoppt.");
    put ("\b", " wurde nicht korrekt initialisiert.");
    put ("\t", "Einlesen der Applet-Parameter");
    put ("\u000b", "Schließen des Browser-Fensters");
    put ("\f", "Modus");
    put ("\u000e", "Initialisiere Logging");
      put ("\u000f", "Parameter \"{0}\" fehlt oder ist nicht vorhanden in der html-Seite.");
      put ("\u0010", "Dateiname jnlp");
      put ("\u0011", "Wartezeit in Sekunden für einen erfolgreichen Verbindungsaufbau zu \"{0}\"");
      put ("\u0012", "Webserver ermitteln");
      put ("\u0013", "Webserver konnte nicht ermittelt werden.");
      put ("\u0014", "Benutzerdaten konnten nicht ermittelt werden.");
      put ("\u0015", "Benutzername");
      put ("\u0016", "nicht gefunden.");
      put ("\u0017", "Wichtige Daten");
      put ("\u0018", "Herunterladen der Datei: ");
      put ("\u0019", "Ersetzen des Platzhalters \"{0}\" in heruntergeladener Datei mit \"{1}\".");
      put ("\u001a", "Datei speichern im <user home directory>");
      put ("\u001b", "Datei speichern \"{0}\", ({1} bytes)");
      put ("\u001c", "Herunterladen der Datei fehlgeschlagen");
      put ("\u001d", "Ausführung von Java WebStart \"{0}\": {1} {2}");
      put ("\u001e", "Versionsnummer des WebServers");
      put ("\u001f", "Abbrechen");
      put (" ", "Verstrichene Zeit (sek):  ");
      put ("!", "Verbindungsaufbau zu JWS-Applikation \"{0}\".\nAchtung: Beim ersten Ausführen kann dieser Vorgang längere Zeit in Anspruch nehmen, da Dateien vom Webserver geladen werden müssen.");
      put ("\u0200", "Kann nicht starten: Java WebStart \"{0}\" {1} {2}");
      put ("\u0201", "Warten auf Java WebStart \"{0}\".");
      put ("\u0202", "Einlesen der Eigenschaften-Datei");
      put ("\u0203", "Java WebStart \"{0}\" ist noch nicht fertig. Verstrichene Zeit: {1} Sekunden.");
      put ("\u0204", "Kann nicht verbinden zu Java WebStart \"{0}\".");
      put ("\u0301", "Kommuniziere mit Java WebStart \"{0}\".");
      put ("\u0302", "Sende zu \"{0}\" {1} bytes.");
      put ("\u0303", "Kommunikation mit Java WebStart \"{0}\" fehlgeschlagen.");
      put ("\u0304", "Kommunikation mit WebStart \"{0}\" war erfolgreich.");
      put ("\u0305", "ControlApplet ist fertig.");
      put ("\u0306", "Sende Logout zum Webserver.");
      put ("\u0400", "Verbindung zu WebStart \"{0}\" wurde wegen Timeout geschlossen.");
      put ("\u0401", "Verbindung wurde von WebStart \"{0}\" geschlossen.");
      put ("\u0402", "Empfangen von WebStart \"{0}\": {1} bytes");
      put ("\u0403", "WebStart \"{0}\" gibt Fehler zurück.\nNachricht: ");
      put ("\u0404", "Kein Port spezifiziert in Datei ");
      put ("\u0405", "Heruntergeladene Datei: {0}; {1} bytes");
      put ("\u0406", "Gespeichert nach");
      put ("\u0407", "Laden der lokalen Konfiguration für Logging");
      put ("\u0408", "Herunterladen der Konfiguration für Logging");
      put ("\u0409", "URL muss das Protocol <http:> oder <https:> benutzen.");
      put ("\u0500", "Ungültiger Versions-String für erforderliche JVM");
      put ("\u0501", "Kann die Version der JVM nicht ermitteln.");
      put ("\u0502", "Ungültiger Versions-String für JVM");
      put ("\u0503", "Version der JVM ({0}) ist zu klein. Mindestens Version {1} erforderlich.");
      put ("\u0504", "Neue Logging-Eigenschaften sind aktiviert.");
  }
}
