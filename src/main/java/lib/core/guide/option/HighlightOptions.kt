package lib.core.guide.option

/** Extra settings a highlight may carry (HighLight.extra). */
class HighlightOptions
