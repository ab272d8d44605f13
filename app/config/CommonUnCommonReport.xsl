<?xml version="1.0" encoding="UTF-8"?>
<!-- The common/uncommon intervals report (COMMON_UNCOMMON_ABR_XSL): turns the XML that PdfReportXmlWriter
     writes (WExportCommonUncommonIntervalPdfReportFromStackedTriageView) into XSL-FO for PDFUtil: the
     header text, the genome view image, then the interval table, headed by the names of the columns
     marked shown (column0, column1, ...), one row per aberration. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:param name="versionParam"/>

	<xsl:template match="/">
		<fo:root font-family="Helvetica" font-size="8pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-height="21cm" page-width="29.7cm"
					margin-top="1cm" margin-bottom="1cm" margin-left="1.5cm" margin-right="1.5cm">
					<fo:region-body margin-top="1.5cm" margin-bottom="1.2cm"/>
					<fo:region-before extent="1.3cm"/>
					<fo:region-after extent="1cm"/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="page">
				<fo:static-content flow-name="xsl-region-before">
					<fo:block font-weight="bold"><xsl:value-of select="*/header/text"/></fo:block>
				</fo:static-content>
				<fo:static-content flow-name="xsl-region-after">
					<fo:block text-align-last="justify"><xsl:value-of select="*/footer/footerName"/>
						<fo:leader leader-pattern="space"/><fo:page-number/></fo:block>
				</fo:static-content>
				<fo:flow flow-name="xsl-region-body">
					<xsl:apply-templates select="*/sections/section"/>
					<fo:block/>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<xsl:template match="section">
		<fo:block font-weight="bold" font-size="10pt" space-before="6pt" space-after="4pt" keep-with-next="always">
			<xsl:value-of select="title"/>
		</fo:block>
		<xsl:for-each select=".//imageName[normalize-space() != '']">
			<fo:block text-align="center">
				<fo:external-graphic src="url('{normalize-space()}')" content-width="scale-to-fit"
					content-height="scale-to-fit" width="100%" max-height="15cm" scaling="uniform"/>
			</fo:block>
		</xsl:for-each>
		<xsl:for-each select=".//chromosomes">
			<xsl:variable name="columns" select="*[starts-with(local-name(), 'column')][normalize-space(text) = 'true']"/>
			<fo:table table-layout="fixed" width="100%" border="0.5pt solid black">
				<fo:table-header>
					<fo:table-row font-weight="bold">
						<xsl:for-each select="$columns">
							<fo:table-cell border="0.5pt solid black" padding="1pt">
								<fo:block linefeed-treatment="preserve"><xsl:value-of select="name"/></fo:block>
							</fo:table-cell>
						</xsl:for-each>
					</fo:table-row>
				</fo:table-header>
				<fo:table-body>
					<fo:table-row>
						<xsl:for-each select="$columns">
							<fo:table-cell><fo:block/></fo:table-cell>
						</xsl:for-each>
					</fo:table-row>
					<xsl:for-each select=".//aberration">
						<fo:table-row>
							<xsl:for-each select="*">
								<fo:table-cell border="0.5pt solid black" padding="1pt">
									<fo:block wrap-option="wrap"><xsl:value-of select="normalize-space()"/></fo:block>
								</fo:table-cell>
							</xsl:for-each>
						</fo:table-row>
					</xsl:for-each>
				</fo:table-body>
			</fo:table>
			<fo:block space-before="3pt"><xsl:value-of select="aberrationCount"/></fo:block>
		</xsl:for-each>
		<xsl:if test="IsAddPageBreak = 'true' and following-sibling::section">
			<fo:block break-after="page"/>
		</xsl:if>
	</xsl:template>
</xsl:stylesheet>
