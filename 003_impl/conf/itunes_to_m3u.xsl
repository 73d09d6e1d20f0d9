<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns an iTunes library (a property list: plist/dict with key/value pairs; "Tracks" is a dict of
  track dicts by Track ID, "Playlists" an array of playlist dicts) into one Extended M3U file per
  playlist in playlists/. XSLT 1.1 for Saxon 6.5.3, whose xsl:document writes the files; the main
  output is the log of the files written.
-->
<xsl:stylesheet version="1.1" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

  <xsl:output method="text" encoding="UTF-8"/>

  <!-- track dicts sit in the Tracks dict; playlist items sit in arrays -->
  <xsl:key name="track" match="dict/dict[key = 'Track ID']" use="key[. = 'Track ID']/following-sibling::*[1]"/>

  <xsl:variable name="unsafe">/\:*?"&lt;&gt;|</xsl:variable>

  <xsl:template match="/">
    <xsl:for-each select="plist/dict/key[. = 'Playlists']/following-sibling::array[1]/dict">
      <xsl:variable name="file" select="concat('playlists/', translate(key[. = 'Name']/following-sibling::*[1], $unsafe, '_________'), '.m3u')"/>
      <xsl:document href="{$file}" method="text" encoding="UTF-8">
        <xsl:text>#EXTM3U&#10;</xsl:text>
        <xsl:for-each select="key[. = 'Playlist Items']/following-sibling::array[1]/dict">
          <xsl:for-each select="key('track', key[. = 'Track ID']/following-sibling::*[1])[key = 'Location']">
            <xsl:variable name="time" select="key[. = 'Total Time']/following-sibling::*[1]"/>
            <xsl:text>#EXTINF:</xsl:text>
            <xsl:choose>
              <xsl:when test="$time"><xsl:value-of select="floor($time div 1000)"/></xsl:when>
              <xsl:otherwise>-1</xsl:otherwise>
            </xsl:choose>
            <xsl:text>,</xsl:text>
            <xsl:value-of select="key[. = 'Artist']/following-sibling::*[1]"/>
            <xsl:text> - </xsl:text>
            <xsl:value-of select="key[. = 'Name']/following-sibling::*[1]"/>
            <xsl:text>&#10;</xsl:text>
            <xsl:value-of select="key[. = 'Location']/following-sibling::*[1]"/>
            <xsl:text>&#10;</xsl:text>
          </xsl:for-each>
        </xsl:for-each>
      </xsl:document>
      <xsl:value-of select="concat('Wrote ', $file, '&#10;')"/>
    </xsl:for-each>
  </xsl:template>

</xsl:stylesheet>
