<?xml version="1.0" encoding="UTF-8"?>
<!-- The cytogenetic report (CYTO_ABR_XSL): turns the report XML that LiteCytoReportXMLWriter writes
     (CytoReportGenerator, the IVF triage report) into XSL-FO for PDFUtil. Header and footer come from
     report/header and report/footer; each child of report/sections is one section: its srno and
     title as a heading, name/value pairs as lines, the aberration rows as a table, images by the
     path they name, and any other text as it stands. Flags (true/false) and column settings are not
     printed, but the interval table's column settings name its columns; IsAddPageBreak ends the section's page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:param name="versionParam"/>
	<xsl:output method="xml" indent="no"/>

	<xsl:template match="/">
		<fo:root font-family="Helvetica" font-size="9pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm"
					margin-top="1cm" margin-bottom="1cm" margin-left="1.5cm" margin-right="1.5cm">
					<fo:region-body margin-top="2cm" margin-bottom="1.5cm"/>
					<fo:region-before extent="1.8cm"/>
					<fo:region-after extent="1.2cm"/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="page">
				<fo:static-content flow-name="xsl-region-before">
					<xsl:apply-templates select="*/header | */unlockedSignedOff" mode="margin"/>
				</fo:static-content>
				<fo:static-content flow-name="xsl-region-after">
					<xsl:apply-templates select="*/footer" mode="margin"/>
					<xsl:if test="*/footer/pageNumber = 'true' or not(*/footer/pageNumber)">
						<fo:block text-align="end">
							<fo:page-number/>
						</fo:block>
					</xsl:if>
				</fo:static-content>
				<fo:flow flow-name="xsl-region-body">
					<xsl:apply-templates select="*/IntermediateReport/text" mode="text"/>
					<xsl:apply-templates select="*/sections/*"/>
					<xsl:apply-templates select="*/signoffComments"/>
					<fo:block/>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<!-- header, footer: their texts and image -->
	<xsl:template match="*" mode="margin">
		<xsl:for-each select="*[not(*)][normalize-space() != ''][not(. = 'true' or . = 'false')]">
			<xsl:choose>
				<xsl:when test="self::imageName">
					<fo:block>
						<xsl:call-template name="image">
							<xsl:with-param name="height">1.2cm</xsl:with-param>
						</xsl:call-template>
					</fo:block>
				</xsl:when>
				<xsl:when test="self::pageNumberAlign or self::dateAlign"/>
				<xsl:otherwise>
					<fo:block font-size="8pt"><xsl:value-of select="."/></fo:block>
				</xsl:otherwise>
			</xsl:choose>
		</xsl:for-each>
	</xsl:template>

	<!-- a section: heading, content, page break -->
	<xsl:template match="sections/* | signoffComments">
		<fo:block space-before="8pt">
			<fo:block font-weight="bold" font-size="11pt" space-after="4pt" keep-with-next="always">
				<xsl:if test="srno"><xsl:value-of select="srno"/>. </xsl:if>
				<xsl:value-of select="title"/>
			</fo:block>
			<xsl:apply-templates select="*[not(self::srno or self::title or self::tname or self::IsAddPageBreak)]"/>
		</fo:block>
		<xsl:if test="IsAddPageBreak = 'true' and following-sibling::*">
			<fo:block break-after="page"/>
		</xsl:if>
	</xsl:template>

	<!-- a name/value pair as one line -->
	<xsl:template match="pair">
		<fo:block>
			<fo:inline font-weight="bold"><xsl:value-of select="name"/></fo:inline>
			<xsl:text>: </xsl:text>
			<xsl:value-of select="value"/>
		</fo:block>
	</xsl:template>

	<!-- rows (aberrations, LOH intervals, regions, QC metrics): one table row each, a cell per value -->
	<xsl:template match="*[aberration or QcMetric or region or trackRowData]">
		<xsl:variable name="rows" select="aberration | QcMetric | region | trackRowData"/>
		<fo:table table-layout="fixed" width="100%" border="0.5pt solid black" space-after="4pt">
			<fo:table-header>
				<fo:table-row font-weight="bold">
					<xsl:for-each select="$rows[1]/*">
						<fo:table-cell border="0.5pt solid black" padding="1pt">
							<fo:block wrap-option="wrap"><xsl:apply-templates select="." mode="title"/></fo:block>
						</fo:table-cell>
					</xsl:for-each>
				</fo:table-row>
			</fo:table-header>
			<fo:table-body>
				<xsl:for-each select="$rows">
					<fo:table-row>
						<xsl:for-each select="*">
							<fo:table-cell border="0.5pt solid black" padding="1pt">
								<fo:block linefeed-treatment="preserve"><xsl:value-of select="normalize-space()"/></fo:block>
							</fo:table-cell>
						</xsl:for-each>
					</fo:table-row>
				</xsl:for-each>
			</fo:table-body>
		</fo:table>
		<xsl:apply-templates select="*[not(self::aberration or self::QcMetric or self::region or self::trackRowData)]"/>
	</xsl:template>

	<!-- a column's title: in the interval table the name of its column setting (chromosomes/columnN, N the setting
	     LiteCytoReportXMLWriter.writeAberration writes the cell by), where it has one; else the cell's name -->
	<xsl:template match="*" mode="title">
		<xsl:variable name="n" select="substring-before(substring-after(
			' chr:0 location:1 cytoband:2 size:3 probes:4 type:5 pval:6 genes:7 classification:9 ',
			concat(' ', local-name(), ':')), ' ')"/>
		<xsl:variable name="name" select="normalize-space(ancestor::chromosomes/*[local-name() = concat('column', $n)]/name)"/>
		<xsl:choose>
			<xsl:when test="$n != '' and $name != ''"><xsl:value-of select="$name"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="local-name()"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- a chromosome of a table: its name above its rows -->
	<xsl:template match="chromosome/name | genomicChromosome/name" priority="2">
		<fo:block font-weight="bold" space-before="3pt"><xsl:value-of select="."/></fo:block>
	</xsl:template>

	<!-- images, by the path the element holds -->
	<xsl:template match="imageName | ChrWithGeneImg" priority="2">
		<fo:block text-align="center" space-after="4pt">
			<xsl:call-template name="image">
				<xsl:with-param name="height">22cm</xsl:with-param>
			</xsl:call-template>
		</fo:block>
	</xsl:template>

	<xsl:template name="image">
		<xsl:param name="height"/>
		<xsl:if test="normalize-space() != '' and normalize-space() != 'null'">
			<fo:external-graphic src="url('{normalize-space()}')" content-width="scale-to-fit"
				content-height="scale-to-fit" width="100%" max-height="{$height}" scaling="uniform"/>
		</xsl:if>
	</xsl:template>

	<!-- settings that are not printed -->
	<xsl:template match="*[starts-with(local-name(), 'column')] | IsAddPageBreak | ReleaseImage | common_font
		| isCommentAdded | IsRecordReviewd | IsSingleCellReport" priority="2"/>

	<!-- any other text as it stands -->
	<xsl:template match="*[not(*)]">
		<xsl:if test="normalize-space() != '' and not(. = 'true' or . = 'false')">
			<xsl:apply-templates select="." mode="text"/>
		</xsl:if>
	</xsl:template>

	<xsl:template match="*" mode="text">
		<fo:block linefeed-treatment="preserve"><xsl:value-of select="."/></fo:block>
	</xsl:template>
</xsl:stylesheet>
